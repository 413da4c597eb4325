/*
 * Loads a page of news or email notices off the main thread and hands the result to a NoticeView.
 * getNoticeListData starts a NoticeListTask with the list type and start index. The background
 * step passes both to NoticeDataModel. The main-thread step parses the reply, stores whichever
 * lists are present when ErrorCode is 0, and then gives the view the result together with the
 * model's stored list for that type.
 */
package com.galdelor.wwj.helper;

import android.os.AsyncTask;

import com.galdelor.wwj.model.NoticeDataModel;
import com.galdelor.wwj.presenters.Presenter;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.NoticeView;
import com.galdelor.wwj.utils.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NoticeHelper extends Presenter {
    private static final String TAG = NoticeHelper.class.getSimpleName();

    private NoticeView mView;

    private NoticeListTask mTask;

    public NoticeHelper(NoticeView view) {
        mView = view;
    }

    public void getNoticeListData(int showMsgType, int msgStartNum) {
        mTask = new NoticeListTask();
        // showMsgType is the list type and also the task's requestType: 1 gets showNewsList and 2
        // gets showEmailsList. Any other value still sends a request but triggers no callback.
        Integer[] params = {showMsgType, msgStartNum};
        mTask.execute(params);
    }

    @Override
    public void onDestory() {
        mView = null;
        // The running task is not cancelled; only the mView null check keeps a late reply from
        // reaching the view.
        mTask = null;
    }

    class NoticeListTask extends AsyncTask {
        private int requestType = 0;

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchData((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((RequestBackInfo) result);
        }

        protected RequestBackInfo fetchData(Integer... params) {
            requestType = params[0];
            int msgListStartIndex = params[1];
            // Unlike the other helpers, every type goes to the same server call, with the type
            // passed through as an argument.
            return NoticeDataModel.getInstance().getNoticeListFromServer(requestType, msgListStartIndex);
        }

        protected void handleResult(RequestBackInfo info) {
            if (info == null) {

            } else {
                String resultInfo = info.getResultInfo();

                if (resultInfo.isEmpty() || resultInfo.equals("null")) {

                } else {

                    try {
                        JSONTokener jsonTokener = new JSONTokener(resultInfo);
                        JSONObject returnParam = (JSONObject) jsonTokener.nextValue();
                        int errorCode = returnParam.getInt("ErrorCode");
                        boolean isOk = (0 == errorCode ? true : false);
                        info.setResultCode(errorCode);

                        if (isOk) {

                            JSONObject data = NetUtils.getResultDataJsonObject(returnParam);
                            // Both setters receive the whole data object, and each is skipped when
                            // its key is missing or JSON null.
                            if (!data.isNull("NewsList")) {
                                NoticeDataModel.getInstance().setNewsListData(data);
                            }

                            if (!data.isNull("EmailList")) {
                                NoticeDataModel.getInstance().setEmailsListData(data);
                            }

                        } else {
                            String errorDesc = returnParam.getString("ErrorDesc");

                            if (errorDesc.isEmpty() || errorDesc.equals("null")) {

                            } else {
                                info.setResultErrorDescInfo(errorDesc);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // -1 replaces the stored ErrorCode, so the view can tell an unreadable
                        // reply from a server error.
                        info.setResultCode(-1);
                    }

                    if (mView != null) {
                        if (1 == requestType) {
                            // The list given is whatever the model holds now; after a failed reply
                            // that is the list stored by an earlier request.
                            mView.showNewsList(info, NoticeDataModel.getInstance().getNewsListData());
                        } else if (2 == requestType) {
                            mView.showEmailsList(info, NoticeDataModel.getInstance().getEmailsListData());
                        }
                    }
                }
            }
        }
    }
}
