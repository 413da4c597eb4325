// Stand-in for a cloud storage result: code 0 is success, any other code a failure told by msg.
package com.tencent.cos.model;

public class COSResult {

    public int code;
    public String msg;
}
