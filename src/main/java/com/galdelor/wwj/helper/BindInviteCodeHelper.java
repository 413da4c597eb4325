/*
 * Sends an invite code to the server on a background thread and handles the JSON reply on the main
 * thread. BindInviteCode starts an AsyncTask whose doInBackground calls HelpDataModel and whose
 * onPostExecute reads ErrorCode. On success the returned Coin and Score go into UserInfoModel and
 * the code is recorded as the user's bound code; on failure the ErrorDesc is kept in the result
 * for the view. onDestory drops the view, so a reply that arrives later still updates the model
 * but reaches no screen.
 */
package com.galdelor.wwj.helper;

import android.os.AsyncTask;

import com.galdelor.wwj.model.HelpDataModel;
import com.galdelor.wwj.model.UserInfoModel;
import com.galdelor.wwj.presenters.Presenter;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.BindInviteCodeView;
import com.galdelor.wwj.utils.NetUtils;
import com.galdelor.wwj.views.customviews.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Description：获取邀请码的奖励
 */
public class BindInviteCodeHelper extends Presenter {
    private BaseActivity mActivity;
    private BindInviteCodeView mView;
    private final static String TAG = BindInviteCodeHelper.class.getSimpleName();
    /**
     * Only the last task started is kept here; starting another does not stop an earlier one.
     */
    private BindInviteCodeTask mTask;
    private String mInputCodeStr = "";

    public BindInviteCodeHelper(BaseActivity activity, BindInviteCodeView view) {
        mActivity = activity;
        mView = view;
    }

    @Override
    public void onDestory() {
        mView = null;
    }

    public void BindInviteCode(String inputCodeStr) {
        // The code is kept for the task made next, which records it on success.
        mInputCodeStr = inputCodeStr;
        mTask = new BindInviteCodeTask();
        mTask.execute(new String[]{inputCodeStr});
    }

    class BindInviteCodeTask extends AsyncTask {
        /**
         * Set when the task object is built, right after BindInviteCode stores the code, so a
         * later call with another code does not change what this task records.
         */
        private final String inputCodeStr = mInputCodeStr;

        @Override
        protected Object doInBackground(Object[] params) {
            return requestBindInviteCode((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleBindInviteCodeResult((RequestBackInfo) o);
        }

        protected RequestBackInfo requestBindInviteCode(String... params) {
            return HelpDataModel.getInstance().BindInviteCodeFromSever(params[0]);
        }

        protected void handleBindInviteCodeResult(RequestBackInfo requestBackInfo) {
            // A null result, an empty reply or the text "null" ends handling here without calling
            // the view.
            if (requestBackInfo == null) return;
            String resultInfo = requestBackInfo.getResultInfo();
            if (resultInfo.isEmpty() || resultInfo.equals("null")) {
                return;
            }
            try {
                JSONObject object = (JSONObject) new JSONTokener(resultInfo).nextValue();
                // 处理服务器返回的结果码（0代表成功，其它代表失败）
                int errorCode = object.getInt("ErrorCode");
                boolean bindSuccess = (errorCode == 0);
                // The server's code is copied into the result, so 0 means success for the view as
                // well.
                requestBackInfo.setResultCode(errorCode);
                if (bindSuccess) {
                    //已经成功绑定邀请码
                    JSONObject dataObject = NetUtils.getResultDataJsonObject(object);
                    if (null != dataObject) {
                        // Coin and Score are optional; a missing or JSON-null one leaves the
                        // stored value as it was.
                        if (!dataObject.isNull("Coin")) {
                            UserInfoModel.getInstance().setCoin(dataObject.getInt("Coin"));
                        }
                        if (!dataObject.isNull("Score")) {
                            UserInfoModel.getInstance().setScore(dataObject.getInt("Score"));
                        }
                    }
                    UserInfoModel.getInstance().BindInviteCode = inputCodeStr;
                } else {
                    // 绑定失败的处理
                    String resultErrorDesc = object.getString("ErrorDesc");
                    // An empty or "null" description is not stored, so the result keeps whatever
                    // description it already had.
                    if (!resultErrorDesc.isEmpty() && !resultErrorDesc.equals("null")) {
                        requestBackInfo.setResultErrorDescInfo(resultErrorDesc);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // -1 overwrites any ErrorCode already set and marks a reply that could not be
                // read, such as one with no ErrorCode key.
                requestBackInfo.setResultCode(-1);
            }

            // 回调UI层的收到协议请求的处理方法
            if (null != mView) {
                // Reached for success, server failure and unreadable replies alike; the result
                // code tells them apart.
                mView.BindInviteCodeResult(requestBackInfo);
            }
        }
    }
}
