/*
 * Singleton cache for live-room data: the other users in a room keyed by UserID, the room's catch
 * records and its 666 list. It also holds the requests that fetch these and the request that
 * reports sub-camera use time. Callers post a request, read the RequestBackInfo, then pass the
 * JSON array to the matching setter; getters return the stored collection itself. Every request
 * body starts with the current SessionID and goes through NetUtils and UserServerHelper, and each
 * request method returns null when the POST throws IOException.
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

public class LiveRoomDataModel {
	private static final String TAG = LiveRoomDataModel.class.getSimpleName();

	private static volatile LiveRoomDataModel mInstance = null;
	private HashMap<String, OtherUserInfoJson> mOtherUserInfoMap;
	private ArrayList<LiveRecordInfoJson> mRecordInfo;
	private ArrayList<LiveExperts666InfoJson> mExperts666Info;

	private LiveRoomDataModel() {
	}

	public static LiveRoomDataModel getInstance() {
		if (mInstance == null) {
			synchronized (LiveRoomDataModel.class) {
				if (mInstance == null) {
					// Collections are created on a local before the volatile field is published,
					// so readers never see them null.
					LiveRoomDataModel instance = new LiveRoomDataModel();
					instance.initLiveRoomListData();
					mInstance = instance;
				}
			}
		}
		return mInstance;
	}

	/**
	 * The fields are null on the only call, from getInstance, so each collection is created here
	 * and left empty.
	 */
	private void initLiveRoomListData() {
		if (null == mOtherUserInfoMap) {
			mOtherUserInfoMap = new HashMap<String, OtherUserInfoJson>();
		}
		mOtherUserInfoMap.clear();

		if (null == mRecordInfo) {
			mRecordInfo = new ArrayList<LiveRecordInfoJson>();
		}
		mRecordInfo.clear();

		if (null == mExperts666Info) {
			mExperts666Info = new ArrayList<LiveExperts666InfoJson>();
		}
		mExperts666Info.clear();
	}

	/**
	 * Refills the existing map instead of replacing it, so a reference from
	 * getLiveOtherUsersListData sees the new users. An empty array empties the map. With duplicate
	 * UserIDs the last entry wins: two entries with UserID "7" leave only the second under "7".
	 */
	public void setLiveOtherUsersListData(JSONArray jsonObjectArray) {
		if (jsonObjectArray != null) {
			Type listType = new TypeToken<ArrayList<OtherUserInfoJson>>() {
			}.getType();
			Gson gson = new Gson();
			ArrayList<OtherUserInfoJson> otherUserInfo = gson.fromJson(jsonObjectArray.toString(), listType);

			mOtherUserInfoMap.clear();
			if (!otherUserInfo.isEmpty()) {
				for (OtherUserInfoJson info : otherUserInfo) {
					mOtherUserInfoMap.put(info.UserID, info);
				}
			}
		}
	}

	public HashMap<String, OtherUserInfoJson> getLiveOtherUsersListData() {
		return mOtherUserInfoMap;
	}

	/**
	 * Points the field at a new list, so a list obtained earlier keeps the old records; null input
	 * leaves the field unchanged.
	 */
	public void setLiveRecordListData(JSONArray jsonObjectArray) {
		if (jsonObjectArray != null) {
			Type listType = new TypeToken<ArrayList<LiveRecordInfoJson>>() {
			}.getType();
			Gson gson = new Gson();
			mRecordInfo = gson.fromJson(jsonObjectArray.toString(), listType);
		}
	}

	public ArrayList<LiveRecordInfoJson> getLiveRecordListData() {
		return mRecordInfo;
	}

	/**
	 * Same replacement behaviour as setLiveRecordListData, for the 666 list.
	 */
	public void setLiveCatch666ListData(JSONArray jsonObjectArray) {
		if (jsonObjectArray != null) {
			Type listType = new TypeToken<ArrayList<LiveExperts666InfoJson>>() {
			}.getType();
			Gson gson = new Gson();
			mExperts666Info = gson.fromJson(jsonObjectArray.toString(), listType);
		}
	}

	public ArrayList<LiveExperts666InfoJson> getLiveCatch666ListData() {
		return mExperts666Info;
	}

	/**
	 * The IDs are sent as an Object array under "UserID".
	 */
	public JSONObject getUserIDArrSessionJSONObject(ArrayList<String> userList) {
		HashMap<String, Object> parasMap = new HashMap<String, Object>();
		parasMap.put("SessionID", UserInfoModel.getInstance().getSessionID());
		parasMap.put("UserID", userList.toArray());
		return NetUtils.getOKHtttpPostJSONObject(parasMap);
	}

	public JSONObject getRoomIDSessionJSONObject(String roomID) {
		HashMap<String, Object> parasMap = new HashMap<String, Object>();
		parasMap.put("SessionID", UserInfoModel.getInstance().getSessionID());
		parasMap.put("RoomID", roomID);
		return NetUtils.getOKHtttpPostJSONObject(parasMap);
	}

	/**
	 * Splits the comma list into IDs: "a,b" sends ["a","b"], "a,,b" keeps an empty ID in the
	 * middle, and String.split drops trailing empties, so "a,b," also sends ["a","b"]. A null
	 * string throws NullPointerException, which is not caught here.
	 */
	public RequestBackInfo getOthersUserInfoListFromServer(String userListStr) {
		RequestBackInfo backInfo = null;
		try {
			String[] userList = userListStr.split(",");
			ArrayList<String> requestUsers = new ArrayList<String>();
			requestUsers.clear();
			for (int i = 0; i < userList.length; ++i) {
				requestUsers.add(userList[i]);
			}

			String strJsonPara = getUserIDArrSessionJSONObject(requestUsers).toString();
			String result = UserServerHelper.getInstance().post(UserServerHelper.GET_LIVE_OTHERS_INFO, strJsonPara);
			backInfo = new RequestBackInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return backInfo;
	}

	public RequestBackInfo getRoomRecordInfoFromServer(String roomID) {
		RequestBackInfo backInfo = null;
		try {
			String strJsonPara = getRoomIDSessionJSONObject(roomID).toString();
			String result = UserServerHelper.getInstance().post(UserServerHelper.GET_LIVE_RECORD_INFO, strJsonPara);
			backInfo = new RequestBackInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return backInfo;
	}

	public RequestBackInfo getRoom666UsersInfoFromServer(String roomID) {
		RequestBackInfo backInfo = null;
		try {
			String strJsonPara = getRoomIDSessionJSONObject(roomID).toString();
			String result = UserServerHelper.getInstance().post(UserServerHelper.GET_LIVE_CATCH_666_INFO, strJsonPara);
			backInfo = new RequestBackInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return backInfo;
	}
	
	/**
	 * useTime must be a decimal integer string: "30" is sent as Duration 30, while "12.5" or ""
	 * throws NumberFormatException. sendUseSubCameraTimeInfoToServer catches only IOException, so
	 * that exception reaches its caller.
	 */
	public JSONObject getUseTimeSessionJSONObject(String roomID, String useTime) {
		HashMap<String, Object> parasMap = new HashMap<String, Object>();
		parasMap.put("SessionID", UserInfoModel.getInstance().getSessionID());
		parasMap.put("RoomID", roomID);
		parasMap.put("Duration", Integer.valueOf(useTime));
		return NetUtils.getOKHtttpPostJSONObject(parasMap);
	}
	public RequestBackInfo sendUseSubCameraTimeInfoToServer(String roomID, String useTime) {
		RequestBackInfo backInfo = null;
		try {
			String strJsonPara = getUseTimeSessionJSONObject(roomID, useTime).toString();
			String result = UserServerHelper.getInstance().post(UserServerHelper.SEND_USE_SUB_CAMERA_TIME_INFO, strJsonPara);
			backInfo = new RequestBackInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return backInfo;
	}

}
