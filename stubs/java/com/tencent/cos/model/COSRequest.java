// Stand-in for a cloud storage request; see com.tencent.cos.COSClient.
package com.tencent.cos.model;

public abstract class COSRequest {

    /** Kept as the caller set it; the local store keeps every bucket in one folder. */
    private String mBucket;
    private String mCosPath;
    private String mSign;

    public void setBucket(String bucket) {
        mBucket = bucket;
    }

    public void setCosPath(String cosPath) {
        mCosPath = cosPath;
    }

    public String getCosPath() {
        return mCosPath;
    }

    public void setSign(String sign) {
        mSign = sign;
    }

    public String getSign() {
        return mSign;
    }
}
