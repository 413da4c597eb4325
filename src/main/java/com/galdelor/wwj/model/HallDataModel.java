/*
 * Singleton cache for hall screen data. It sends session-only POST requests for the weekly rank,
 * the activity list and the group list, and stores the parsed lists that callers pass back in.
 * Fetches and setters are independent: a caller runs a getXFromServer method, reads the
 * RequestBackInfo, hands the relevant JSON to the matching setter, and later reads the list
 * through the getter. Each setter points its field at a new Gson-built list instead of filling the
 * existing one, so a reference taken earlier from a getter does not see later data.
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
import org.json.JSONException;
import org.json.JSONObject;

public class HallDataModel {
	private static final String TAG = HallDataModel.class.getSimpleName();

	/**
	 * volatile so that a thread reading it outside the lock sees a fully built instance.
	 */
	private static volatile HallDataModel mInstance = null;

	private ArrayList<HallActivityInfoJson> mActivityList;
	private ArrayList<HallGroupInfoJson> mGroupList;
	private ArrayList<HallGroupKindInfo> mGroupKindList;
	private ArrayList<HallRankInfo> mRankList;

	/**
	 * Public mutable fields written by setRankListData; they stay 0 until a rank response is
	 * stored.
	 */
	public int mWeekRank = 0;
	public int mCatchCount = 0;
	/**
	 * Field initialisers run once, when the singleton is built. These hold the nickname and head
	 * URL that UserInfoModel had at that moment until setRankListData overwrites them.
	 */
	public String mUserName = UserInfoModel.getInstance().getNickName();
	public String mHeadUrl = UserInfoModel.getInstance().getHeadUrl();

	private HallDataModel() {
	}

	public static HallDataModel getInstance() {
		if (mInstance == null) {
			synchronized (HallDataModel.class) {
				if (mInstance == null) {
					// The lists are filled on a local before publishing, so no thread can see
					// mInstance with null lists.
					HallDataModel instance = new HallDataModel();
					instance.initHallListData();
					mInstance = instance;
				}
			}
		}
		return mInstance;
	}

	private void initHallListData() {
		mActivityList = new ArrayList<HallActivityInfoJson>();
		mActivityList.clear();

		mGroupList = new ArrayList<HallGroupInfoJson>();
		mGroupList.clear();

		mGroupKindList = new ArrayList<HallGroupKindInfo>();
		mGroupKindList.clear();

		mRankList = new ArrayList<HallRankInfo>();
		mRankList.clear();
	}

	public ArrayList<HallActivityInfoJson> getActivityListData() {
		return mActivityList;
	}

	public ArrayList<HallGroupInfoJson> getGroupListData() {
		return mGroupList;
	}

	public ArrayList<HallGroupKindInfo> getGroupKindListData() {
		return mGroupKindList;
	}

	public ArrayList<HallRankInfo> getHallRankListData() {
		return mRankList;
	}

	/**
	 * Null input leaves the list unchanged. The old list is cleared before the field is pointed at
	 * the parsed one, so a list obtained earlier from getActivityListData ends up empty rather
	 * than refreshed.
	 */
	public void setActivityListData(JSONArray jsonObjectArray) {
		if (jsonObjectArray != null) {
			mActivityList.clear();
			Type listType = new TypeToken<ArrayList<HallActivityInfoJson>>() {
			}.getType();
			Gson gson = new Gson();
			mActivityList = gson.fromJson(jsonObjectArray.toString(), listType);
		}
	}

	/**
	 * Reads the user's own rank and the weekly list from one response object. Missing or null keys
	 * fall back: Rank and Count to 0, and NickName and HeadUrl to the current UserInfoModel
	 * values. For {"Rank":3}, mWeekRank becomes 3, mCatchCount becomes 0, and mRankList is
	 * unchanged because RankWeekList is absent. A JSONException stops at the failing key, so
	 * fields assigned before it keep their new values and later ones keep their old values.
	 */
	public void setRankListData(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				mWeekRank = jsonObject.isNull("Rank") ? 0 : jsonObject.getInt("Rank");
				mCatchCount = jsonObject.isNull("Count") ? 0 : jsonObject.getInt("Count");
				mUserName = jsonObject.isNull("NickName") ? UserInfoModel.getInstance().getNickName() : jsonObject.getString("NickName");
				mHeadUrl = jsonObject.isNull("HeadUrl") ? UserInfoModel.getInstance().getHeadUrl() : jsonObject.getString("HeadUrl");
				
				if (!jsonObject.isNull("RankWeekList")) {
					Type listType = new TypeToken<ArrayList<HallRankInfo>>() {
					}.getType();
					Gson gson = new Gson();
					mRankList = gson.fromJson(jsonObject.getJSONArray("RankWeekList").toString(), listType);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The old list is not cleared here, so a reference taken earlier from getGroupListData keeps
	 * the previous groups.
	 */
	public void setGroupListData(JSONArray jsonObjectArray) {
		if (jsonObjectArray != null) {
			Type listType = new TypeToken<ArrayList<HallGroupInfoJson>>() {
			}.getType();
			Gson gson = new Gson();
			mGroupList = gson.fromJson(jsonObjectArray.toString(), listType);
		}
	}

	public void setGroupKindListData(JSONArray jsonObjectArray) {
		if (jsonObjectArray != null) {
			mGroupKindList.clear();
			Type listType = new TypeToken<ArrayList<HallGroupKindInfo>>() {
			}.getType();
			Gson gson = new Gson();
			mGroupKindList = gson.fromJson(jsonObjectArray.toString(), listType);
		}
	}

	/**
	 * Request body shared by all three fetches: only the current SessionID, converted by NetUtils.
	 */
	private JSONObject getSessionJSONObject() {
		HashMap<String, Object> parasMap = new HashMap<String, Object>();
		parasMap.put("SessionID", UserInfoModel.getInstance().getSessionID());
		return NetUtils.getOKHtttpPostJSONObject(parasMap);
	}

	/**
	 * Returns null when the POST throws IOException, so callers must check before using the
	 * result; the other two fetches behave the same way.
	 */
	public RequestBackInfo getRankListFromServer() {
		RequestBackInfo backInfo = null;
		try {
			String strJsonPara = getSessionJSONObject().toString();
			String result = UserServerHelper.getInstance().post(UserServerHelper.GET_RANK_WEEK_LIST_INFO, strJsonPara);
			backInfo = new RequestBackInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return backInfo;
	}

	public RequestBackInfo getActivityListFromServer() {
		RequestBackInfo backInfo = null;
		try {
			String strJsonPara = getSessionJSONObject().toString();
			String result = UserServerHelper.getInstance().post(UserServerHelper.GET_ACTIVITY_LIST, strJsonPara);
			backInfo = new RequestBackInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return backInfo;
	}

	public RequestBackInfo getGroupListFromServer() {
		RequestBackInfo backInfo = null;
		try {
			String strJsonPara = getSessionJSONObject().toString();
			String result = UserServerHelper.getInstance().post(UserServerHelper.GET_GROUP_LIST, strJsonPara);
			backInfo = new RequestBackInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return backInfo;
	}
}
