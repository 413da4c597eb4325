// Stand-in for a cloud storage request, the type the upload listener names; see PutObjectRequest.
package com.tencent.cos.model;

public abstract class COSRequest {
}
