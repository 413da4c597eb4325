/*
 * Loads one page of the user's catch records from the server and reports it to the view.
 * getCatchDollsRecordListData runs an AsyncTask that queries CatchDollsDataModel off the main
 * thread. The reply is parsed on the main thread, successful data is written into that same model,
 * and the view gets the result plus the model's record list. On a failed request the model's list
 * stays unchanged, and the result carries the ErrorDesc, or -1 when the reply cannot be read.
 */
package com.galdelor.wwj.helper;

import android.os.AsyncTask;

import com.galdelor.wwj.model.CatchDollsDataModel;
import com.galdelor.wwj.presenters.Presenter;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.CatchDollsRecordView;
import com.galdelor.wwj.utils.NetUtils;
import com.galdelor.wwj.views.customviews.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * <br/>类描述: 抓取记录帮助类
 */
public class CatchDollsRecordHelper extends Presenter {
    private BaseActivity mActivity;
    private CatchDollsRecordView mView;
    private final static String TAG = CatchDollsRecordHelper.class.getSimpleName();

    /**
     * Keeps only the newest task; a new call does not cancel an earlier one.
     */
    private CatchDollsRecordTask mListTask;

    public CatchDollsRecordHelper(BaseActivity activity, CatchDollsRecordView view) {
        mActivity = activity;
        mView = view;
    }

    @Override
    public void onDestory() {
        mView = null;
    }

    public void getCatchDollsRecordListData(int page) {
        mListTask = new CatchDollsRecordTask();
        mListTask.execute(new Integer[]{page});
    }


    class CatchDollsRecordTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return requestCatchDollsRecord((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleCatchDollsRecordResult((RequestBackInfo) o);
        }

        protected RequestBackInfo requestCatchDollsRecord(Integer... params) {
            return CatchDollsDataModel.getInstance().getCatchDollsRecordInfoFromServer(params[0]);
        }

        protected void handleCatchDollsRecordResult(RequestBackInfo requestBackInfo) {
            if (requestBackInfo == null) return;
            String resultInfo = requestBackInfo.getResultInfo();
            // An empty or "null" reply ends handling here with no callback to the view.
            if (resultInfo.isEmpty() || resultInfo.equals("null")) {
                return;
            }
            try {
                JSONObject object = (JSONObject) new JSONTokener(resultInfo).nextValue();
                // 处理服务器返回的结果码（0代表成功，其它代表失败）
                int errorCode = object.getInt("ErrorCode");
                boolean querySuccess = (errorCode == 0);
                // The result takes the server's code, so the view sees 0 for success.
                requestBackInfo.setResultCode(errorCode);
                if (querySuccess) {
                    JSONObject dataObject = NetUtils.getResultDataJsonObject(object);
                    // The model holds the records, and the view reads them back from it at the
                    // end.
                    CatchDollsDataModel.getInstance().setCatchDollsRecordInfoData(dataObject);
                } else {
                    // 查询失败的处理
                    String resultErrorDesc = object.getString("ErrorDesc");
                    // A blank or "null" description is not stored in the result.
                    if (!resultErrorDesc.isEmpty() && !resultErrorDesc.equals("null")) {
                        requestBackInfo.setResultErrorDescInfo(resultErrorDesc);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // -1 marks an unreadable reply, replacing any code set above.
                requestBackInfo.setResultCode(-1);
            }

            // 回调UI层的收到协议请求的处理方法
            if (null != mView) {
                // Called for success, server failure and unreadable replies alike; the result code
                // tells them apart.
                mView.getCatchDollsRecordResult(requestBackInfo, CatchDollsDataModel.getInstance().getCatchDollsRecordListData());
            }
        }
    }
}
