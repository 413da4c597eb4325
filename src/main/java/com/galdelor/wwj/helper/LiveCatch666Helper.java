/*
 * Fetches a room's 666 user list for one owner in an AsyncTask and reports it to a
 * LiveExperts666View. The public method tags the request and passes the owner id. The worker step
 * checks the tag and asks LiveRoomDataModel for the reply. The UI-thread step parses ErrorCode,
 * stores the list in the model when one is present, and passes the model's list to the view.
 * onDestory clears the view, and a task finishing after that reports nothing.
 */
package com.galdelor.wwj.helper;

import android.os.AsyncTask;

import com.galdelor.wwj.model.LiveRoomDataModel;
import com.galdelor.wwj.presenters.Presenter;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.LiveExperts666View;
import com.galdelor.wwj.utils.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @Description:房间 666 信息
 */

public class LiveCatch666Helper extends Presenter {
    private static final String TAG = LiveCatch666Helper.class.getSimpleName();
    private LiveExperts666View mCatch666View;
    /**
     * Sent as the first task parameter and checked again in fetchRoom666Users, so both uses must
     * name the same constant.
     */
    private final String LiveRoomRequestRoom666Users = "LiveRoomRequestRoom666Users";
    private Catch666ListTask mCatch666ListTask;

    public LiveCatch666Helper(LiveExperts666View view) {
        mCatch666View = view;
    }

    @Override
    public void onDestory() {
        // Only the view is cleared: a running task is left to finish, and the null check before
        // the callback stops it from reporting.
        mCatch666View = null;
    }

    /**
     * 获取房间666信息
     * @param ownerId 主播账号
     */
    public void getLiveCatch666InfoFromServer(String ownerId){
        // An empty ownerId starts no request, so the view gets no callback at all.
        if(!ownerId.isEmpty()) {
            mCatch666ListTask = new Catch666ListTask();
            mCatch666ListTask.execute(LiveRoomRequestRoom666Users,ownerId);
        }
    }

    class Catch666ListTask extends AsyncTask<String, Integer, RequestBackInfo> {
        @Override
        protected RequestBackInfo doInBackground(String... params) {
            return  fetchRoom666Users(params);
        }

        @Override
        protected void onPostExecute(RequestBackInfo requestBackInfo) {
            handleCatch666Result(requestBackInfo);
        }

        protected RequestBackInfo fetchRoom666Users(String... params) {
            // Started from getLiveCatch666InfoFromServer, params[0] is always this tag and
            // params[1] the owner id. Any other tag yields a result whose info is "failed".
            if(LiveRoomRequestRoom666Users.equals(params[0])){
                return LiveRoomDataModel.getInstance().getRoom666UsersInfoFromServer(params[1]);
            }else{
                return new RequestBackInfo("failed");
            }
        }

        protected void handleCatch666Result(final RequestBackInfo result) {
            if (result != null) {
                String responseInfo = result.getResultInfo();
                // A null result, an empty reply or the text "null" ends here without notifying the
                // view.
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
                            // A missing or JSON-null list leaves the model unchanged, so the view
                            // then receives the list stored by an earlier request.
                            if(!data.isNull("Room666UserCatchList")){
                                LiveRoomDataModel.getInstance().setLiveCatch666ListData(data.getJSONArray("Room666UserCatchList"));
                            }
                        }else{
                            String errorDesc=jsonObject.getString("ErrorDesc");

                            if(!errorDesc.isEmpty() && !errorDesc.equals("null")){
                                result.setResultErrorDescInfo(errorDesc);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // -1 replaces any server code and marks a reply that could not be read.
                        result.setResultCode(-1);
                    }

                    // The list passed on comes from LiveRoomDataModel, not from this reply, so it
                    // may be empty or stale after a failure.
                    if(mCatch666View != null)
                        mCatch666View.getRoomExperts666InfoResult(result,LiveRoomDataModel.getInstance().getLiveCatch666ListData());
                }
            }
        }
    }

}
