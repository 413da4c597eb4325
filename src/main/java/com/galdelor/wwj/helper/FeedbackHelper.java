/*
 * Sends one feedback request to the server on a background thread and reports the parsed outcome
 * to a FeedbackView. feedbackToServer starts a FeedbackTask. Its worker step calls HelpDataModel,
 * and its UI-thread step reads ErrorCode and ErrorDesc from the JSON reply into the same
 * RequestBackInfo before handing it to the view. onDestory drops the view, so a task still running
 * at that point finishes without reporting.
 */
package com.galdelor.wwj.helper;

import android.os.AsyncTask;

import com.galdelor.wwj.model.HelpDataModel;
import com.galdelor.wwj.presenters.Presenter;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.FeedbackView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FeedbackHelper  extends Presenter {
    private static final String TAG = FeedbackHelper.class.getSimpleName();
    private FeedbackView mView;
    private FeedbackTask mTask;
    public FeedbackHelper(FeedbackView view) {
        mView = view;
    }

    public void feedbackToServer(int type,String account,String pswd,String code) {
        mTask = new FeedbackTask();
        // The task takes only Strings, so the type is sent as text, for example 2 becomes "2".
        // sendFeedback reads the values by position, so they must stay in the order type, account,
        // pswd, code.
        mTask.execute(""+type,account,pswd,code);
    }

    @Override
    public void onDestory() {
        mView = null;
        mTask = null;
    }

    class FeedbackTask extends AsyncTask<String, Integer, RequestBackInfo> {
        /**
         * Set on the worker thread in sendFeedback and read in onPostExecute, so the view learns
         * which kind of feedback the result is for.
         */
        private int feedbackType = 0;
        @Override
        protected RequestBackInfo doInBackground(String... params) {
            return sendFeedback(params);
        }

        @Override
        protected void onPostExecute(RequestBackInfo requestBackInfo) {
            handleFeedbackResult(requestBackInfo);
        }

        protected RequestBackInfo sendFeedback(String... params) {
            feedbackType = Integer.parseInt(params[0]);
            return HelpDataModel.getInstance().sendFeedBackToSever(feedbackType,params[1],params[2],params[3]);
        }

        protected void handleFeedbackResult(final RequestBackInfo result) {
            if (result != null) {
                String responseInfo = result.getResultInfo();
                // A null result, an empty reply or the literal text "null" ends here, and the view
                // is never called.
                if(!responseInfo.isEmpty() && !responseInfo.equals("null")){
                    try {
                        JSONObject jsonObject = (JSONObject)new JSONTokener(responseInfo).nextValue();
                        int errorCode = jsonObject.getInt("ErrorCode");

                        boolean isRequestOk = false;
                        if(errorCode == 0){
                            isRequestOk = true;
                        }

                        result.setResultCode(errorCode);

                        if(!isRequestOk){
                            String errorDesc=jsonObject.getString("ErrorDesc");

                            // An empty or "null" ErrorDesc leaves the result's description unset,
                            // although the non-zero code is kept.
                            if(!errorDesc.isEmpty() && !errorDesc.equals("null")){
                                result.setResultErrorDescInfo(errorDesc);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // -1 replaces any ErrorCode already stored and marks a reply that could
                        // not be read as the expected JSON.
                        result.setResultCode(-1);
                    }

                    if(mView!= null)
                        mView.showFeedbackResult(feedbackType, result);
                }
            }
        }
    }

}
