/*
 * Fetches, rewards and deletes single notice emails off the main thread, then reports each outcome
 * to a NoticeDetailView. Each public call starts a new DetailTask with an Integer array whose
 * first element, 1001, 1002 or 1003, picks the NoticeDataModel request. The task's main-thread
 * step parses the reply. A reply counts as a success only when ErrorCode is 0; it then copies
 * fields into NoticeDataModel and UserInfoModel, and the view method for that code is called.
 * Looking up an email first resets the shared content and reward fields.
 */
package com.galdelor.wwj.helper;

import android.os.AsyncTask;

import com.galdelor.wwj.model.NoticeDataModel;
import com.galdelor.wwj.model.UserInfoModel;
import com.galdelor.wwj.presenters.Presenter;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.NoticeDetailView;
import com.galdelor.wwj.utils.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NoticeDetailHelper extends Presenter {
    private static final String TAG = NoticeDetailHelper.class.getSimpleName();

    /**
     * These three codes only route requests inside this class; fetchData and handleResult compare
     * requestType against them.
     */
    private int MsgType_LookEmail = 1001;
    private int MsgType_GetReward = 1002;
    private int MsgType_DeleteEmail = 1003;

    private NoticeDetailView mView;
    private DetailTask mTask;

    public NoticeDetailHelper(NoticeDetailView view) {
        mView = view;
    }

    public void getLookEmailData(int msgType, int msgID) {
        // The reset happens before the request, so if the reply leaves out a field the view reads
        // the default rather than a value left from the email shown before.
        NoticeDataModel.getInstance().mNoticeMsgContent = "";
        NoticeDataModel.getInstance().mCatchRewardStatus = 0;
        NoticeDataModel.getInstance().mRewardCoinNum = 0;
        NoticeDataModel.getInstance().mRewardScoreNum = 0;

        mTask = new DetailTask();
        // The order must match fetchData: code at index 0, msgType at 1, msgID at 2.
        Integer[] params = {MsgType_LookEmail, msgType, msgID};
        mTask.execute(params);
    }

    public void getRewardData(int msgID) {
        mTask = new DetailTask();
        // Only index 1, the message id, is read by fetchData for this code.
        Integer[] params = {MsgType_GetReward, msgID};
        mTask.execute(params);
    }

    public void deleteNoticeEmailData(int msgID) {
        mTask = new DetailTask();
        Integer[] params = {MsgType_DeleteEmail, msgID};
        mTask.execute(params);
    }

    @Override
    public void onDestory() {
        mView = null;
        // Nulling mTask does not stop a running task; the reply is only kept from the view by the
        // mView null check.
        mTask = null;
    }

    class DetailTask extends AsyncTask {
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
            // Unboxing a null first element would throw NullPointerException on the worker thread.
            requestType = params[0];

            RequestBackInfo info = null;

            if (MsgType_LookEmail == requestType) {
                info = NoticeDataModel.getInstance().lookNoticeMsgFromServer(params[1], params[2]);
            } else if (MsgType_GetReward == requestType) {
                info = NoticeDataModel.getInstance().getEmailRewardFromServer(params[1]);
            } else if (MsgType_DeleteEmail == requestType) {
                info = NoticeDataModel.getInstance().deleteEmailFromServer(params[1]);
            }
            return info;
        }

        protected void handleResult(RequestBackInfo info) {
            if (info == null) {

            } else {
                String resultInfo = info.getResultInfo();

                if (resultInfo.isEmpty() || resultInfo.equals("null")) {

                } else {

                    try {
                        JSONTokener jsonTokener = new JSONTokener(resultInfo);
                        // A body that parses to anything other than a JSON object throws
                        // ClassCastException, which the JSONException catch below does not handle.
                        JSONObject returnParam = (JSONObject) jsonTokener.nextValue();
                        int errorCode = returnParam.getInt("ErrorCode");
                        // Only 0 counts as a success here, unlike the guest login's 1001 and 1002.
                        boolean isOk = (0 == errorCode ? true : false);
                        info.setResultCode(errorCode);

                        if (isOk) {

                            if (MsgType_LookEmail == requestType) {
                                // Coin and Score here are stored as the email's reward amounts in
                                // NoticeDataModel, not as the user's balance.
                                JSONObject data = NetUtils.getResultDataJsonObject(returnParam);
                                if (!data.isNull("Content")) {
                                    NoticeDataModel.getInstance().mNoticeMsgContent = data.getString("Content");
                                }

                                if (!data.isNull("Status")) {
                                    NoticeDataModel.getInstance().mCatchRewardStatus = data.getInt("Status");
                                }

                                if (!data.isNull("UnreadEmailCount")) {
                                    UserInfoModel.getInstance().UnreadEmailCount = data.getInt("UnreadEmailCount");
                                }

                                if (!data.isNull("UnreadNewsCount")) {
                                    UserInfoModel.getInstance().UnreadNewsCount = data.getInt("UnreadNewsCount");
                                }

                                if (!data.isNull("Coin")) {
                                    NoticeDataModel.getInstance().mRewardCoinNum = data.getInt("Coin");
                                }

                                if (!data.isNull("Score")) {
                                    NoticeDataModel.getInstance().mRewardScoreNum = data.getInt("Score");
                                }

                            } else if (MsgType_GetReward == requestType) {
                                JSONObject data = NetUtils.getResultDataJsonObject(returnParam);
                                if (!data.isNull("Coin")) {
                                    // After a claimed reward, Coin and Score go to UserInfoModel's
                                    // setters, and Status updates the reward state shared with the
                                    // look-email branch.
                                    UserInfoModel.getInstance().setCoin(data.getInt("Coin"));
                                }
                                if (!data.isNull("Score")) {
                                    UserInfoModel.getInstance().setScore(data.getInt("Score"));
                                }
                                if (!data.isNull("Status")) {
                                    NoticeDataModel.getInstance().mCatchRewardStatus = data.getInt("Status");
                                }

                            } else if (MsgType_DeleteEmail == requestType) {

                            }


                        } else {
                            // A missing ErrorDesc throws JSONException, and the catch below marks
                            // the result a failure for the view; an empty or "null" text leaves
                            // the description unset.
                            String errorDesc = returnParam.getString("ErrorDesc");

                            if (errorDesc.isEmpty() || errorDesc.equals("null")) {

                            } else {
                                info.setResultErrorDescInfo(errorDesc);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Overwrites any ErrorCode already stored, so the view sees -1 for any
                        // reply it could not read.
                        info.setResultCode(-1);
                    }

                    // Called for success and failure alike, a parse error included; the view must
                    // check the result code in info.
                    if (mView != null) {

                        // For example, a 1002 reply with ErrorCode 0 and Coin 50 sets the user
                        // coin value through setCoin, then calls showGetRewardResult.
                        if (MsgType_LookEmail == requestType) {
                            mView.showLookEmailResult(info);
                        } else if (MsgType_GetReward == requestType) {
                            mView.showGetRewardResult(info);
                        } else if (MsgType_DeleteEmail == requestType) {
                            mView.showDeleteEmailResult(info);
                        }
                    }

                }
            }
        }
    }

}
