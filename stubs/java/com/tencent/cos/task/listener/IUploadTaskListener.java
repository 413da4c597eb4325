// Stand-in for the upload listener of the cloud storage replacement; see com.tencent.cos.COSClient.
package com.tencent.cos.task.listener;

import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;

public interface IUploadTaskListener {

    void onSuccess(COSRequest request, COSResult result);

    void onFailed(COSRequest request, COSResult result);

    void onProgress(COSRequest request, long current, long total);

    void onCancel(COSRequest request, COSResult result);
}
