/*
 * Fetches the hall ranking from the server in an AsyncTask and reports it to a HallRankView. The
 * worker step asks HallDataModel for the raw reply. The UI-thread step reads ErrorCode, hands the
 * data object to the model on success, or copies ErrorDesc into the RequestBackInfo on failure.
 * The view then reads the rank data back from HallDataModel. onDestory clears the view so that
 * late results are dropped.
 */
package com.galdelor.wwj.helper;

import android.os.AsyncTask;

import com.galdelor.wwj.model.HallDataModel;
import com.galdelor.wwj.presenters.Presenter;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.HallRankView;
import com.galdelor.wwj.utils.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @Description:排行榜信息
 */

public class HallRankHelper  extends Presenter {
    private static final String TAG = HallRankHelper.class.getSimpleName();
    private HallRankView mView;
    private RankListTask mTask;
    public HallRankHelper(HallRankView view) {
        mView = view;
    }

    public void getHallRankInfoData() {
        // A new task per call, because an AsyncTask runs only once; only the latest is kept in the
        // field.
        mTask = new RankListTask();
        mTask.execute();
    }

    @Override
    public void onDestory() {
        mView = null;
        mTask = null;
    }

    class RankListTask extends AsyncTask<Integer, Integer, RequestBackInfo> {
        @Override
        protected RequestBackInfo doInBackground(Integer... params) {
            return fetchRankList(params);
        }

        @Override
        protected void onPostExecute(RequestBackInfo requestBackInfo) {
            handleRankListResult(requestBackInfo);
        }

        protected RequestBackInfo fetchRankList(Integer... params) {
            return HallDataModel.getInstance().getRankListFromServer();
        }

        protected void handleRankListResult(final RequestBackInfo result) {
            if (result != null) {
                String responseInfo = result.getResultInfo();
                // A null result, an empty reply or the text "null" ends here and the view is not
                // called.
                if(!responseInfo.isEmpty() && !responseInfo.equals("null")){
                    try {
                        JSONObject jsonObject = (JSONObject)new JSONTokener(responseInfo).nextValue();
                        int errorCode = jsonObject.getInt("ErrorCode");

                        boolean isRequestOk = false;
                        if(errorCode == 0){
                            isRequestOk = true;
                        }
                        result.setResultCode(errorCode);
                        if(isRequestOk){
                            JSONObject data = NetUtils.getResultDataJsonObject(jsonObject);
                            // The whole data object goes to the model, not a single array. The
                            // view later reads the prepared list back through getHallRankListData.
                            HallDataModel.getInstance().setRankListData(data);
                        }else{
                            String errorDesc=jsonObject.getString("ErrorDesc");

                            if(!errorDesc.isEmpty() && !errorDesc.equals("null")){
                                result.setResultErrorDescInfo(errorDesc);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // -1 replaces any server code and marks a reply that could not be read as
                        // the expected JSON.
                        result.setResultCode(-1);
                    }

                    // The rank data comes from the shared model, so after a failure the view sees
                    // what an earlier load stored.
                    if(mView!= null)
                        mView.showRankList(result, HallDataModel.getInstance().getHallRankListData());
                }
            }
        }
    }

}
