/*
 * Holds the room list for one group in a shared instance. getDollRoomListFromServer posts the
 * session id and group id, and returns the wrapped response or null on IOException. The caller
 * passes the room array from that response to setRoomItemListData, which replaces the list.
 */
package com.galdelor.wwj.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.UserServerHelper;
import com.galdelor.wwj.utils.NetUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomListDataModel {
    private static final String TAG = RoomListDataModel.class.getSimpleName();

    private static volatile RoomListDataModel mInstance = null;
    private ArrayList<RoomItemInfoJson> mRoomItemList;
    
    private RoomListDataModel() {
    }
    
    /**
     * Initializes the list before publishing the instance through the volatile field, so
     * getRoomItemListData returns a non-null list from the first call.
     */
    public static RoomListDataModel getInstance() {
        if (null == mInstance) {
            synchronized (RoomListDataModel.class) {
                if (null == mInstance) {
                    RoomListDataModel instance = new RoomListDataModel();
                    instance.initRoomListData();
                    mInstance = instance;
                }
            }
        }
        return mInstance;
    }

    private void initRoomListData() {
        mRoomItemList = new ArrayList<RoomItemInfoJson>();
        mRoomItemList.clear();
    }

    /**
     * Replaces the list object rather than updating it, so a reference taken earlier from
     * getRoomItemListData keeps the old rooms. The argument must be non-null, because toString is
     * called on it.
     */
    public void setRoomItemListData(JSONArray jsonArray) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<RoomItemInfoJson>>(){}.getType();
        mRoomItemList = gson.fromJson(jsonArray.toString(), type);
    }

    public ArrayList<RoomItemInfoJson> getRoomItemListData() {
        return mRoomItemList;
    }

    /**
     * The body holds "SessionID" and "GroupID", and the group id is passed through unchanged.
     */
    public JSONObject getGroupSessionJSONObject(int nGroupID) {
        String userSessionID = UserInfoModel.getInstance().getSessionID();

        HashMap<String, Object> sessionHashMap = new HashMap<>();
        sessionHashMap.put("SessionID", userSessionID);
        sessionHashMap.put("GroupID", nGroupID);

        return NetUtils.getOKHtttpPostJSONObject(sessionHashMap);
    }

    public RequestBackInfo getDollRoomListFromServer(int nGroupID) {
        RequestBackInfo backInfo = null;
        try {
            JSONObject sessionJSONObject = getGroupSessionJSONObject(nGroupID);
            String outPostJson = sessionJSONObject.toString();

            String resJsonString = UserServerHelper.getInstance().post(UserServerHelper.GET_ROOM_LIST, outPostJson);
            backInfo = new RequestBackInfo(resJsonString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return backInfo;
    }
}
