// Stand-in for an upload result: on success, url and source_url both give the stored file.
package com.tencent.cos.model;

public class PutObjectResult extends COSResult {

    public String url;
    public String source_url;
}
