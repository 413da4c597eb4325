/*
 * Exchanges one catch record, chosen by its log id, for score on the server and reports the
 * result. ExchangeSocre starts an AsyncTask that calls CatchDollDetailDataModel in the background.
 * On the main thread the reply's ErrorCode is read, and the helper stores any returned Coin and
 * Score in UserInfoModel on success or the ErrorDesc on failure. Both the result and the parsed
 * reply then go to the view. onDestory drops the view and the task reference, so a later reply
 * updates the model but calls no view.
 */
package com.galdelor.wwj.helper;

import android.os.AsyncTask;

import com.galdelor.wwj.model.CatchDollDetailDataModel;
import com.galdelor.wwj.model.UserInfoModel;
import com.galdelor.wwj.presenters.Presenter;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.CatchDollDetailView;
import com.galdelor.wwj.utils.NetUtils;
import com.galdelor.wwj.views.customviews.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CatchDollDetailHelper extends Presenter {

    private BaseActivity mActivity;
    private CatchDollDetailView mView;
    private final static String TAG = CatchDollDetailHelper.class.getSimpleName();
    /**
     * Holds only the latest task; onDestory clears this reference but does not cancel the task.
     */
    private CatchDollDetailTask mTask;

    public CatchDollDetailHelper(BaseActivity activity, CatchDollDetailView view) {
        mActivity = activity;
        mView = view;
    }

    @Override
    public void onDestory() {
        mView = null;
        mTask = null;
    }

    public void ExchangeSocre(int logID) {
        mTask = new CatchDollDetailTask();
        // The log id goes in as a string and is parsed back in the background. For example, 150
        // becomes "150" and then 150 again.
        mTask.execute(new String[]{"" + logID});
    }


    class CatchDollDetailTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return requestExchangeScore((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleExchangeScoreResult((RequestBackInfo) o);
        }

        protected RequestBackInfo requestExchangeScore(String... params) {
            // The string built by ExchangeSocre is a plain decimal int, so parsing it back here
            // cannot fail.
            return CatchDollDetailDataModel.getInstance().getExchangeScoreInfoFromServer(Integer.parseInt(params[0]));
        }

        protected void handleExchangeScoreResult(RequestBackInfo requestBackInfo) {
            // With no reply text, or with the text "null", handling returns early and the view is
            // not told.
            if (requestBackInfo == null) return;
            String resultInfo = requestBackInfo.getResultInfo();
            if (resultInfo.isEmpty() || resultInfo.equals("null")) {
                return;
            }
            // Stays null unless the whole reply was read, so the view has to accept a null reply.
            JSONObject reply = null;
            try {
                JSONObject object = (JSONObject) new JSONTokener(resultInfo).nextValue();
                // 处理服务器返回的结果码（0代表成功，其它代表失败）
                int errorCode = object.getInt("ErrorCode");
                boolean exchangeSuccess = (errorCode == 0);
                // The result carries the server's ErrorCode, so 0 means success for the view as
                // well.
                requestBackInfo.setResultCode(errorCode);
                if (exchangeSuccess) {
                    JSONObject dataObject = NetUtils.getResultDataJsonObject(object);
                    if (null != dataObject) {
                        // Coin and Score are each applied only when present and not JSON null.
                        if (!dataObject.isNull("Coin")) {
                            UserInfoModel.getInstance().setCoin(dataObject.getInt("Coin"));
                        }
                        if (!dataObject.isNull("Score")) {
                            UserInfoModel.getInstance().setScore(dataObject.getInt("Score"));
                        }
                    }
                } else {
                    // 兑换失败的处理
                    String resultErrorDesc = object.getString("ErrorDesc");
                    if (!resultErrorDesc.isEmpty() && !resultErrorDesc.equals("null")) {
                        // An empty or "null" description is skipped, leaving any earlier
                        // description in the result.
                        requestBackInfo.setResultErrorDescInfo(resultErrorDesc);
                    }
                }
                // The view gets the reply object only when all of it was read.
                reply = object;
            } catch (JSONException e) {
                e.printStackTrace();
                // -1 replaces the ErrorCode that may already be set, marking a reply that could
                // not be read.
                requestBackInfo.setResultCode(-1);
            }
            // 回调UI层的收到协议请求的处理方法
            if (null != mView) {
                mView.getExchangeSocreResult(requestBackInfo, reply);
            }
        }
    }
}
