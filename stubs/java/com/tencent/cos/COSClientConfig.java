// Stand-in for the cloud storage client settings; see COSClient.
package com.tencent.cos;

import com.tencent.cos.common.COSEndPoint;

public class COSClientConfig {

    /** The local store has one place for every region. */
    public void setEndPoint(COSEndPoint endPoint) {
    }
}
