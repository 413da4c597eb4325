// Stand-in for an upload request: the local file to store, where, and who hears about it; see
// com.tencent.cos.COSClient.
package com.tencent.cos.model;

import com.tencent.cos.task.listener.IUploadTaskListener;

public class PutObjectRequest extends COSRequest {

    private String mCosPath;
    private String mSrcPath;
    private IUploadTaskListener mListener;

    /** The local store keeps every bucket in one folder. */
    public void setBucket(String bucket) {
    }

    public void setCosPath(String cosPath) {
        mCosPath = cosPath;
    }

    public String getCosPath() {
        return mCosPath;
    }

    /** The local store asks for no signature. */
    public void setSign(String sign) {
    }

    public void setSrcPath(String srcPath) {
        mSrcPath = srcPath;
    }

    public String getSrcPath() {
        return mSrcPath;
    }

    public void setListener(IUploadTaskListener listener) {
        mListener = listener;
    }

    public IUploadTaskListener getListener() {
        return mListener;
    }
}
