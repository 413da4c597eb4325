/*
 * Fetches one page of the catch-dolls list from the server in the background and hands the result
 * to the view. getCatchDollsListData starts an AsyncTask that asks CatchDollsDataModel for the
 * page. On the main thread the reply's ErrorCode is read, and on success its data part is stored
 * back in that same model. The view then receives the result together with the list the model now
 * holds. Because the model is shared, the view is given the model's current list even when this
 * request failed.
 */
package com.galdelor.wwj.helper;

import android.os.AsyncTask;

import com.galdelor.wwj.model.CatchDollsDataModel;
import com.galdelor.wwj.presenters.Presenter;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.CatchDollsView;
import com.galdelor.wwj.utils.NetUtils;
import com.galdelor.wwj.views.customviews.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * <br/>功能详细描述:获取抓娃娃列表数据的处理
 */
public class CatchDollsHelper extends Presenter {
    private BaseActivity mActivity;
    private CatchDollsView mView;
    private final static String TAG = CatchDollsHelper.class.getSimpleName();

    /**
     * Each call replaces this with a new task; an earlier task is not cancelled and still reports.
     */
    private CatchDollsTask mListTask;

    public CatchDollsHelper(BaseActivity activity, CatchDollsView view) {
        mActivity = activity;
        mView = view;
    }

    @Override
    public void onDestory() {
        mView = null;
    }

    public void getCatchDollsListData(int page) {
        mListTask = new CatchDollsTask();
        // The page is wrapped in an Integer array because doInBackground casts its parameters back
        // to Integer[].
        mListTask.execute(new Integer[]{page});
    }


    class CatchDollsTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return requestCatchDolls((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleCatchDollsResult((RequestBackInfo) o);
        }

        protected RequestBackInfo requestCatchDolls(Integer... params) {
            return CatchDollsDataModel.getInstance().getCatchDollsInfoFromServer(params[0]);
        }

        protected void handleCatchDollsResult(RequestBackInfo requestBackInfo) {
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
                // The server's code is stored first; a read error later in this block overwrites
                // it with -1.
                requestBackInfo.setResultCode(errorCode);

                // Only a successful reply's data reaches the model; on failure it keeps the list
                // and the user it holds.
                if (querySuccess) {
                    JSONObject dataObject = NetUtils.getResultDataJsonObject(object);
                    CatchDollsDataModel.getInstance().setCatchDollsInfoData(dataObject);
                }

                // The ErrorDesc lookup throws if the key is missing, and then the catch below
                // marks the result a failure for the view.
                if (!querySuccess) {
                    // 查询失败的处理
                    String resultErrorDesc = object.getString("ErrorDesc");
                    if (!resultErrorDesc.isEmpty() && !resultErrorDesc.equals("null")) {
                        requestBackInfo.setResultErrorDescInfo(resultErrorDesc);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // -1 tells the view the reply could not be read; the model's list is still passed
                // below.
                requestBackInfo.setResultCode(-1);
            }

            // 回调UI层的收到协议请求的处理方法
            if (null != mView) {
                mView.getCatchDollsResult(requestBackInfo, CatchDollsDataModel.getInstance().getCatchDollsListData());
            }
        }
    }
}
