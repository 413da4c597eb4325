// Stand-in for the cloud storage client settings; see COSClient.
package com.tencent.cos;

import com.tencent.cos.common.COSEndPoint;

public class COSClientConfig {

    /** Kept as the caller set it; the local store has one place for every region. */
    private COSEndPoint mEndPoint = COSEndPoint.COS_SH;

    public void setEndPoint(COSEndPoint endPoint) {
        mEndPoint = endPoint;
    }
}
