/*
 * Loads the hall's room groups and its activity list from the server and reports each to a
 * HallListView. Each request runs in its own AsyncTask: the worker step calls HallDataModel, and
 * the UI-thread step parses ErrorCode, stores the returned arrays in the HallDataModel singleton
 * and copies the code and description into the RequestBackInfo. The view then reads its lists back
 * from that shared model rather than from the reply itself. onDestory clears the view, and a task
 * that finishes after that reports nothing. The two private test methods build canned lists and a
 * canned OK result instead of calling the server.
 */
package com.galdelor.wwj.helper;

import android.os.AsyncTask;

import com.galdelor.wwj.model.HallActivityInfoJson;
import com.galdelor.wwj.model.HallDataModel;
import com.galdelor.wwj.model.HallGroupInfoJson;
import com.galdelor.wwj.presenters.Presenter;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.UserServerHelper;
import com.galdelor.wwj.presenters.viewinface.HallListView;
import com.galdelor.wwj.utils.NetUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @Description:大厅列表信息Helper
 * 包括房间列表和活动列表
 */

public class HallListHelper extends Presenter {
    private static final String TAG = HallListHelper.class.getSimpleName();
    private HallListView  mHallListView;
    private GroupListTask  mGetGroupListTask;
    private ActivityListTask mGetActiviyListTask;

    public HallListHelper(HallListView view) {
        mHallListView = view;
    }

    /**
     * 获取大厅活动列表数据
     */
    public void getHallActivityData() {
        // An AsyncTask can be executed only once, so every call builds a new task. The field keeps
        // only the latest one, and earlier tasks still run to the end.
        mGetActiviyListTask = new ActivityListTask();
        mGetActiviyListTask.execute();
    }

    /**
     * 获取房间列表信息
     */
    public void getHallGroupData(){
            // Same rule as getHallActivityData: a fresh task per call, with only the newest one
            // referenced.
            mGetGroupListTask = new GroupListTask();
            mGetGroupListTask.execute();
    }

    //测试用活动数据
    private void initTestActivityData() {
        // Builds three identical entries with a fixed picture and activity type 0. They are paired
        // with a canned OK result from UserServerHelper so the view can be driven without a server
        // reply.
        ArrayList<HallActivityInfoJson> activivtysList = new ArrayList<HallActivityInfoJson>();
        for(int i = 0; i < 3; i++){
            HallActivityInfoJson data = new HallActivityInfoJson();
            data.setActivityPicUrl("http://img.juimg.com/tuku/yulantu/120926/219049-12092612022378.jpg");
            data.setActivityType(0);
            data.setActivityParam("http://baidu.com/");
            activivtysList.add(data);
        }
        if(mHallListView != null){
            mHallListView.showActiviyList(UserServerHelper.getInstance().getTestOKRequestBackInfo(),activivtysList);
        }
    }

    //测试用获取房间列表信息数据
    private void initTestGroupData() {
        ArrayList<HallGroupInfoJson> groupsList = new ArrayList<HallGroupInfoJson>();
        // i runs from 0 to 30 inclusive, so 31 groups are built. The room count cycles 1, 2, 3,
        // for example i = 4 gives 4 % 3 + 1 = 2, and the cost equals the index.
        for(int i = 0; i <= 30; i++){
            HallGroupInfoJson data = new HallGroupInfoJson();
            data.setGroupID(i);
            data.setGroupName("娃娃本地测试"+String.valueOf(i));
            data.setGroupPicUrl("http://img.juimg.com/tuku/yulantu/120926/219049-12092612022378.jpg");
            data.setGroupStatus(0);
            data.setOnceCost(i);
            data.setRoomCount(i%3+1);
            groupsList.add(data);
        }
        mHallListView.showGroupList(UserServerHelper.getInstance().getTestOKRequestBackInfo(),groupsList);
    }

    @Override
    public void onDestory() {
        // Clearing the view is what silences late results: a running task still finishes, sees a
        // null view and skips the callback.
        mHallListView = null;
        mGetGroupListTask = null;
        mGetActiviyListTask = null;
    }

    class GroupListTask extends AsyncTask<Integer, Integer, RequestBackInfo> {
        @Override
        protected RequestBackInfo doInBackground(Integer... params) {
            return fetchGroupList(params);
        }

        @Override
        protected void onPostExecute(RequestBackInfo requestBackInfo) {
            handleGroupListResult(requestBackInfo);
        }

        protected RequestBackInfo fetchGroupList(Integer... params) {
            return HallDataModel.getInstance().getGroupListFromServer();
        }

        protected void handleGroupListResult(final RequestBackInfo result) {
            if (result != null) {
                String responseInfo = result.getResultInfo();
                // A null result, an empty reply or the text "null" ends here without any call to
                // the view.
                if(!responseInfo.isEmpty() && !responseInfo.equals("null")){
                    try {
                        JSONObject jsonObject = (JSONObject)new JSONTokener(responseInfo).nextValue();
                        int errorCode = jsonObject.getInt("ErrorCode");

                        boolean isRequestOk = false;
                        if(errorCode == 0){
                            isRequestOk = true;
                        }

                        // Every ErrorCode is stored before branching. For example, 0 goes to the
                        // success branch, and 5 goes to the ErrorDesc branch with the code 5 kept.
                        result.setResultCode(errorCode);

                        if(isRequestOk){
                            JSONObject data = NetUtils.getResultDataJsonObject(jsonObject);
                            // Both arrays are required. If GroupKindList is missing, GroupList is
                            // already stored, the JSONException is caught, and the view is told of
                            // a failure.
                            HallDataModel.getInstance().setGroupListData(data.getJSONArray("GroupList"));
                            HallDataModel.getInstance().setGroupKindListData(data.getJSONArray("GroupKindList"));

                        }else{
                            // getString throws if ErrorDesc is absent, and the catch then
                            // overwrites the server's code with -1.
                            String errorDesc=jsonObject.getString("ErrorDesc");

                            if(!errorDesc.isEmpty() && !errorDesc.equals("null")){
                                result.setResultErrorDescInfo(errorDesc);
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        // -1 also covers a reply that parsed but lacked a required key, so the
                        // view cannot tell the two apart.
                        result.setResultCode(-1);
                    }

                    // Success, a server error and an unreadable reply alike reach the view.
                    if(mHallListView != null){
                        // Both lists are read from the HallDataModel singleton, so after a failure
                        // the view receives whatever the model held from an earlier successful
                        // load.
                        mHallListView.showGroupKindList(result, HallDataModel.getInstance().getGroupKindListData(),HallDataModel.getInstance().getGroupListData());
                    }
                }
            }
        }
    }

    /**
     * Same flow as GroupListTask, but it stores a single array and reports it through
     * showActiviyList.
     */
    class ActivityListTask extends AsyncTask<Integer, Integer, RequestBackInfo> {
        @Override
        protected RequestBackInfo doInBackground(Integer... params) {
            return fetchActivityList(params);
        }

        @Override
        protected void onPostExecute(RequestBackInfo requestBackInfo) {
            handleActivityListResult(requestBackInfo);
        }

        protected RequestBackInfo fetchActivityList(Integer... params) {
            // Runs on the worker thread, so the server call does not block the UI.
            return HallDataModel.getInstance().getActivityListFromServer();
        }

        protected void handleActivityListResult(final RequestBackInfo result) {
            if (result != null) {
                String responseInfo = result.getResultInfo();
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
                            // The server key is "ActiveList". A missing key throws, and the catch
                            // below reports a failure.
                            HallDataModel.getInstance().setActivityListData( data.getJSONArray("ActiveList"));

                        }else{
                            String errorDesc=jsonObject.getString("ErrorDesc");

                            // An empty or "null" ErrorDesc leaves the description unset while the
                            // non-zero code stays.
                            if(!errorDesc.isEmpty() && !errorDesc.equals("null")){
                                result.setResultErrorDescInfo(errorDesc);
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        result.setResultCode(-1);
                    }

                    // Success, a server error and an unreadable reply alike reach the view.
                    if(mHallListView != null){
                        // The list comes from HallDataModel, so a failed request still passes on
                        // the list kept from an earlier load.
                        mHallListView.showActiviyList(result, HallDataModel.getInstance().getActivityListData());
                    }
                }
            }
        }
    }

}
