/*
 * Three callbacks: the TX COS sign request outcome, the upload's result code with its URL, and the
 * upload's progress.
 */
package com.galdelor.wwj.presenters.viewinface;

import com.galdelor.wwj.presenters.RequestBackInfo;

/**
 * 上传模块View接口
 * <p/>
 * 处理上传相关UI事件。
 */

public interface UploadView extends MvpView {

    public void getTXCosSignResult(RequestBackInfo info);

    // 根据请求的Code判断执行下一步动作
    public void onUploadResult(int code, String url);

    public void onUploadProcess(int progress);
}
