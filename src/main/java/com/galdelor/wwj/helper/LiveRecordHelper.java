/*
 * Fetches a room's catch records for one owner in an AsyncTask and reports them to a
 * LiveRecordView. The public method tags the request with a constant and the owner id. The worker
 * step checks the tag and asks LiveRoomDataModel for the reply. The UI-thread step reads
 * ErrorCode, stores RoomCatchList in the model when present, and hands the view the model's list
 * together with the code and description. onDestory clears the view so late results go nowhere.
 */
package com.galdelor.wwj.helper;

import android.os.AsyncTask;

import com.galdelor.wwj.model.LiveRoomDataModel;
import com.galdelor.wwj.presenters.Presenter;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.LiveRecordView;
import com.galdelor.wwj.utils.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @Description:抓取战绩helper
 */

public class LiveRecordHelper extends Presenter {
    private final static String TAG = LiveRecordHelper.class.getSimpleName();
    private LiveRecordView mRecordView;
    /**
     * First task parameter, checked again in fetchRecordList; both places must use this same
     * constant.
     */
    private final String LiveRoomRequestRoomRecord = "LiveRoomRequestRoomRecord";
    private RecordListTask mRecordListTask;

    public LiveRecordHelper(LiveRecordView view) {
        mRecordView = view;
    }

    @Override
    public void onDestory() {
        // The task field is kept; a running task still finishes, but the null check stops it from
        // reporting.
        mRecordView = null;
    }

    /**
     * 获取抓取战绩信息
     * @param ownerId 主播账号
     */
    public void getLiveRecordInfoFromServer(String ownerId) {
        // An empty ownerId starts nothing, and the view receives no callback.
        if(!ownerId.isEmpty()) {
            mRecordListTask = new RecordListTask();
            mRecordListTask.execute(LiveRoomRequestRoomRecord,ownerId);
        }
    }

    class RecordListTask  extends AsyncTask<String, Integer, RequestBackInfo> {
        @Override
        protected RequestBackInfo doInBackground(String... params) {
            return  fetchRecordList(params);
        }

        @Override
        protected void onPostExecute(RequestBackInfo requestBackInfo) {
            handleRecordListResult(requestBackInfo);
        }

        protected RequestBackInfo fetchRecordList(String... params) {
            // Through getLiveRecordInfoFromServer the tag always matches and params[1] is the
            // owner id; any other tag gives a result with info "failed".
            if(LiveRoomRequestRoomRecord.equals(params[0])){
                return LiveRoomDataModel.getInstance().getRoomRecordInfoFromServer(params[1]);
            }else{
               return new RequestBackInfo("failed");
            }
        }

        protected void handleRecordListResult(final RequestBackInfo result) {
            if (result != null) {
                String responseInfo = result.getResultInfo();
                // A null result, an empty reply or the text "null" ends handling here without
                // calling the view.
                if(!responseInfo.isEmpty() && !responseInfo.equals("null")){

                    try {
                        JSONObject jsonObject = (JSONObject) new JSONTokener(responseInfo).nextValue();
                        int errorCode = jsonObject.getInt("ErrorCode");

                        boolean isRequestOk = false;
                        if(errorCode == 0){
                            isRequestOk = true;
                        }

                        result.setResultCode(errorCode);
                        if(isRequestOk){
                            JSONObject data = NetUtils.getResultDataJsonObject(jsonObject);
                            // A missing or JSON-null RoomCatchList leaves the model as it was, so
                            // the view gets the records from an earlier request.
                            if(!data.isNull("RoomCatchList")){
                                LiveRoomDataModel.getInstance().setLiveRecordListData(data.getJSONArray("RoomCatchList"));
                            }
                        }else{
                            String errorDesc=jsonObject.getString("ErrorDesc");

                            if(!errorDesc.isEmpty() && !errorDesc.equals("null")){
                                result.setResultErrorDescInfo(errorDesc);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // -1 replaces any server code and marks a reply that could not be parsed.
                        result.setResultCode(-1);
                    }

                    // The records are read from LiveRoomDataModel, so a failure still passes on
                    // whatever the model holds.
                    if(mRecordView != null)
                        mRecordView.getRoomCatchRecordInfoResult(result,LiveRoomDataModel.getInstance().getLiveRecordListData());
                }
            }
        }
    }
}
