/*
 * Runs the live room's server requests through one AsyncTask type whose first parameter is a tag
 * choosing the call. The tag picks the bystander list, the 666 list or a sub-camera time report.
 * The public methods build a new task with the tag and its arguments. The worker step records the
 * tag and calls the matching LiveRoomDataModel method, and the UI-thread step parses ErrorCode and
 * acts on the tag. Only a successful bystander reply changes state: its UserList goes into the
 * model and the view is told to read it. onDestory clears the view so later replies notify
 * nothing.
 */
package com.galdelor.wwj.helper;

import android.os.AsyncTask;

import com.galdelor.wwj.model.LiveRoomDataModel;
import com.galdelor.wwj.presenters.Presenter;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.LiveRoomView;
import com.galdelor.wwj.utils.NetUtils;
import com.galdelor.wwj.views.customviews.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @Description:直播间信息Helper
 */

public class LiveRoomHelper extends Presenter {
    private static final String TAG = LiveRoomHelper.class.getSimpleName();
    private LiveRoomView mLiveRoomView;
    private BaseActivity mActivity;
    /**
     * Shared by all three public methods; each call replaces it with a new task, and earlier tasks
     * keep running to completion.
     */
    private LiveRoomTask  mOtehrsListTask;
    private final String LiveRoomUseSubCameraTime = "LiveRoomUseSubCameraTime";//发送第三视角时间
    private final String LiveRoomRequestOtherUsers = "LiveRoomRequestOtherUsers"; //获取旁观用户信息
    private final String LiveRoomRequestRoomRecord = "LiveRoomRequestRoomRecord";//直播间抓取战绩
    private final String LiveRoomRequestRoom666Users = "LiveRoomRequestRoom666Users";//直播间666专家列表

    public LiveRoomHelper(BaseActivity activity,LiveRoomView view) {
        mActivity = activity;
        mLiveRoomView = view;
    }

    @Override
    public void onDestory() {
        // Only the view is cleared; the UserList success path checks for null before calling it.
        mLiveRoomView = null;
    }

    /**
     * 获取房间旁观用户列表信息
     * @param roomId 房间号
     */
    public void getLiveRoomUsersInfoFromServer(String roomId) {
        mOtehrsListTask = new LiveRoomTask();
        // roomId becomes params[1], which fetchLiveRoomData passes to
        // getOthersUserInfoListFromServer.
        mOtehrsListTask.execute(LiveRoomRequestOtherUsers,roomId);
    }

    /**
     * 获取房间666信息
     * @param roomId 主播id
     */
    public void getLiveRoom666UsersInfoFromServer(String roomId) {
        mOtehrsListTask = new LiveRoomTask();
        mOtehrsListTask.execute(LiveRoomRequestRoom666Users,roomId);
    }

    /**
     * 发送第三视角使用信息
     * @param ownerId 主播id
     * @param subCameraTime 当前总的时间
     */
    public void sendUseSubCameraTimeInfoToServer(String ownerId,String subCameraTime){
        mOtehrsListTask = new LiveRoomTask();
        // Three parameters: the tag, then ownerId as params[1] and subCameraTime as params[2],
        // matching what fetchLiveRoomData reads.
        mOtehrsListTask.execute(LiveRoomUseSubCameraTime,ownerId,subCameraTime);
    }

    class LiveRoomTask extends AsyncTask<String, Integer, RequestBackInfo> {
        /**
         * Written on the worker thread in fetchLiveRoomData and read in onPostExecute to decide
         * what a successful reply means.
         */
        private String requestType = "";
        @Override
        protected RequestBackInfo doInBackground(String... params) {
            return  fetchLiveRoomData(params);
        }

        @Override
        protected void onPostExecute(RequestBackInfo requestBackInfo) {
            handleLiveRoomResult(requestBackInfo);
        }

        protected RequestBackInfo fetchLiveRoomData(String... params) {
            requestType = params[0];

            if(LiveRoomRequestOtherUsers.equals(requestType)){//获取旁观用户列表
                return LiveRoomDataModel.getInstance().getOthersUserInfoListFromServer(params[1]);
            }else if(LiveRoomRequestRoomRecord.equals(requestType)){//抓取战绩
                return LiveRoomDataModel.getInstance().getRoomRecordInfoFromServer(params[1]);
            }else if(LiveRoomRequestRoom666Users.equals(requestType)){//666专家
                return LiveRoomDataModel.getInstance().getRoom666UsersInfoFromServer(params[1]);
            }else if(LiveRoomUseSubCameraTime.equals(requestType)){
                return LiveRoomDataModel.getInstance().sendUseSubCameraTimeInfoToServer(params[1],params[2]);
            }else {
                // A tag that matches no constant produces a result whose info is "failed".
                return new RequestBackInfo("failed");
            }
        }

        protected void handleLiveRoomResult(final RequestBackInfo result) {
            if (result != null) {
                String responseInfo = result.getResultInfo();
                // A null result, an empty reply or the text "null" ends here without touching the
                // model or the view.
                if(!responseInfo.isEmpty() && !responseInfo.equals("null")){
                    try {
                        JSONObject jsonObject = (JSONObject)new JSONTokener(responseInfo).nextValue();
                        int errorCode = jsonObject.getInt("ErrorCode");

                        boolean isRequestOk = false;
                        if(errorCode == 0){
                            isRequestOk = true;
                        }

                        // The code and any description are stored in the result, but no branch
                        // below hands the result to the view.
                        result.setResultCode(errorCode);
                        if(isRequestOk){
                            JSONObject data = NetUtils.getResultDataJsonObject(jsonObject);
                            // Only the bystander request with a non-null UserList updates the
                            // model and notifies the view. The callback carries no data, so the
                            // view must read the list from LiveRoomDataModel.
                            if(LiveRoomRequestOtherUsers.equals(requestType) && !data.isNull("UserList")){
                                LiveRoomDataModel.getInstance().setLiveOtherUsersListData(data.getJSONArray("UserList"));
                                if(mLiveRoomView!= null)
                                    mLiveRoomView.getLiveRoomOthersUsersInfoSuccess();
                            } else if((LiveRoomRequestRoomRecord.equals(requestType) && !data.isNull("RoomCatchList"))||
                                    (LiveRoomRequestRoom666Users.equals(requestType) && !data.isNull("Room666UserCatchList"))){

                            } else if(LiveRoomUseSubCameraTime.equals(requestType)){
                            }

                        }else{
                            // getString throws if ErrorDesc is absent, and the catch below only
                            // prints the trace.
                            String errorDesc=jsonObject.getString("ErrorDesc");

                            if(!errorDesc.isEmpty() && !errorDesc.equals("null")){
                                result.setResultErrorDescInfo(errorDesc);
                            }
                        }



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
