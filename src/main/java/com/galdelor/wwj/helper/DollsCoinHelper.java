/*
 * Loads one page of the user's doll-coin bill records together with the current coin balance.
 * getDollsRecordData runs an AsyncTask that calls DollsCoinDataModel in the background. On the
 * main thread a successful reply sets the balance in UserInfoModel and stores MyBillList with its
 * TotalCount and Page in DollsCoinDataModel. The record view then gets the result and the model's
 * list. onDestory drops the view, so later replies still update both models but reach no screen.
 */
package com.galdelor.wwj.helper;

import android.os.AsyncTask;

import com.galdelor.wwj.model.DollsCoinDataModel;
import com.galdelor.wwj.model.UserInfoModel;
import com.galdelor.wwj.presenters.Presenter;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.DollsCoinRecordView;
import com.galdelor.wwj.utils.NetUtils;
import com.galdelor.wwj.views.customviews.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * <br/>类描述: 娃娃币帮助类
 * <br/>功能详细描述: 提供娃娃币的相关接口
 */
public class DollsCoinHelper extends Presenter {
    private BaseActivity mActivity;
    private DollsCoinRecordView mRecordView;
    private final static String TAG = DollsCoinHelper.class.getSimpleName();

    /**
     * Holds the newest task; a new page request does not stop an earlier one.
     */
    private DollsCoinTask mGetDollsDetailListTask;

    public DollsCoinHelper(BaseActivity activity, DollsCoinRecordView view) {
        mActivity = activity;
        mRecordView = view;
    }

    @Override
    public void onDestory() {
        mRecordView = null;
    }

    public void getDollsRecordData(int page) {
        mGetDollsDetailListTask = new DollsCoinTask();
        mGetDollsDetailListTask.execute(new Integer[]{page});
    }


    class DollsCoinTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return requestDollsRecord((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleDollsRecordResult((RequestBackInfo) o);
        }

        protected RequestBackInfo requestDollsRecord(Integer... params) {
            return DollsCoinDataModel.getInstance().getDollsRecordInfoFromServer(params[0]);
        }

        protected void handleDollsRecordResult(RequestBackInfo requestBackInfo) {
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
                boolean querySuccess = (errorCode == 0);
                // The result takes the server's code, so the view sees 0 for success.
                requestBackInfo.setResultCode(errorCode);
                if (querySuccess) {
                    // 查询成功
                    JSONObject dataObject = NetUtils.getResultDataJsonObject(object);
                    // Coin is required here: getInt throws when it is missing, which sends control
                    // to the catch. It is also stored before the list is read, so a missing list
                    // key leaves the new balance in place while the result reports -1.
                    UserInfoModel.getInstance().setCoin(dataObject.getInt("Coin"));
                    // MyBillList, TotalCount and Page must all be present; if any one is missing,
                    // a JSONException is thrown and the result is marked -1.
                    DollsCoinDataModel.getInstance().setDollsCoinRecordListData(dataObject.getJSONArray("MyBillList"), dataObject.getInt("TotalCount"), dataObject.getInt("Page"));
                } else {
                    // 查询失败的处理
                    String resultErrorDesc = object.getString("ErrorDesc");
                    if (!resultErrorDesc.isEmpty() && !resultErrorDesc.equals("null")) {
                        // A blank or "null" description is not stored in the result.
                        requestBackInfo.setResultErrorDescInfo(resultErrorDesc);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // -1 marks an unreadable reply, replacing any code set above.
                requestBackInfo.setResultCode(-1);
            }

            // 回调UI层的收到协议请求的处理方法
            if (null != mRecordView) {
                // The view gets the model's list whatever the outcome, so on failure it sees
                // whatever the model held before this request.
                mRecordView.getDollsRecordResult(requestBackInfo, DollsCoinDataModel.getInstance().getDollsCoinRecordListData());
            }
        }
    }
}
