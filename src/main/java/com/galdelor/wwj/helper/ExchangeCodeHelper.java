/*
 * Redeems a gift code with the server and reports the outcome to the view. ExchangeCodeToServer
 * starts an AsyncTask that sends the code through HelpDataModel in the background. On the main
 * thread the reply's ErrorCode decides between two paths: the returned Coin and CodeCoin go into
 * UserInfoModel, or the ErrorDesc goes into the result. The view is then called with the result
 * unless onDestory has cleared it.
 */
package com.galdelor.wwj.helper;

import android.os.AsyncTask;

import com.galdelor.wwj.model.HelpDataModel;
import com.galdelor.wwj.model.UserInfoModel;
import com.galdelor.wwj.presenters.Presenter;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.ExchangeCodeView;
import com.galdelor.wwj.utils.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * <br/>类描述:兑换礼包接口的请求
 */
public class ExchangeCodeHelper extends Presenter {

    private ExchangeCodeView mView;
    private final static String TAG = ExchangeCodeHelper.class.getSimpleName();

    /**
     * onDestory nulls this reference, but the task keeps running, and its callback then finds the
     * view null.
     */
    private ExchangeCodeTask mTask;

    public ExchangeCodeHelper(ExchangeCodeView view) {
        mView = view;
    }

    public void ExchangeCodeToServer(String inputPwdStr) {

        mTask = new ExchangeCodeTask();
        // The code travels as a one-element String array, matching the String[] cast in
        // doInBackground.
        mTask.execute(new String[]{inputPwdStr});
    }

    @Override
    public void onDestory() {
        mView = null;
        mTask = null;
    }

    class ExchangeCodeTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return requestExchangeCode((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleExchangeCodeResult((RequestBackInfo) o);
        }

        protected RequestBackInfo requestExchangeCode(String... params) {
            return HelpDataModel.getInstance().ExchangeCodeAwardFromServer(params[0]);
        }

        protected void handleExchangeCodeResult(RequestBackInfo requestBackInfo) {
            if (requestBackInfo == null) return;
            String resultInfo = requestBackInfo.getResultInfo();
            // An empty or "null" reply returns here and the view is not called.
            if (resultInfo.isEmpty() || resultInfo.equals("null")) {
                return;
            }
            try {
                JSONObject object = (JSONObject) new JSONTokener(resultInfo).nextValue();
                // 处理服务器返回的结果码（0代表成功，其它代表失败）
                int errorCode = object.getInt("ErrorCode");
                boolean codeSuccess = (errorCode == 0);
                // The result takes the server's code, so the view sees 0 for success.
                requestBackInfo.setResultCode(errorCode);
                if (codeSuccess) {
                    JSONObject dataObject = NetUtils.getResultDataJsonObject(object);
                    // Coin and CodeCoin are each applied only when the data object has them and
                    // they are not JSON null.
                    if (!dataObject.isNull("Coin")) {
                        UserInfoModel.getInstance().setCoin(dataObject.getInt("Coin"));
                    }
                    if (!dataObject.isNull("CodeCoin")) {
                        // CodeCoin is written straight to the public field, with no setter in
                        // between.
                        UserInfoModel.getInstance().CodeCoin = dataObject.getInt("CodeCoin");
                    }
                } else {
                    // 兑换失败的处理
                    String resultErrorDesc = object.getString("ErrorDesc");
                    if (!resultErrorDesc.isEmpty() && !resultErrorDesc.equals("null")) {
                        // A blank or "null" description is not stored in the result.
                        requestBackInfo.setResultErrorDescInfo(resultErrorDesc);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // -1 marks a reply that could not be read, replacing any code set above.
                requestBackInfo.setResultCode(-1);
            }

            // 回调UI层的收到协议请求的处理方法
            if (null != mView) {
                // Reached for success, server failure and unreadable replies alike; the result
                // code tells them apart.
                mView.showExchangeCodeResult(requestBackInfo);
            }
        }
    }
}
