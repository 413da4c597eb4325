// Stand-in for the cloud storage regions; the replacement storage keeps files locally, so the
// region only names where the real service would have stored them.
package com.tencent.cos.common;

public enum COSEndPoint {
    COS_SH
}
