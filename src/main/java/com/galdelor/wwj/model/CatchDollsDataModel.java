/*
 * Keeps a process-wide cache of one user's caught-doll list and of the session user's catch
 * records, along with their page counters and totals. The get...FromServer methods post page
 * requests and return the raw reply. The matching set...Data method takes parsed JSON and, like
 * the other set methods, replaces the list on page 0 or 1 and appends on later pages. The getters
 * return the live lists, so holders see every merge.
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

import org.json.JSONException;
import org.json.JSONObject;

public class CatchDollsDataModel {
	private static final String TAG = CatchDollsDataModel.class.getSimpleName();
	
	/**
	 * The volatile field, together with the double-checked lock, means other threads see the
	 * instance only after initAboutCatchDollsListData has created its lists.
	 */
	private static volatile CatchDollsDataModel mInstance = null;
	
	private ArrayList<CatchDollsInfo> mCatchDollsList;
	private ArrayList<CatchDollsRecordInfo> mCatchDollsRecordList;
	private int mCurCatchDollsPage = 0;
	/**
	 * Profile of the user whose list is shown. Its UserID is sent with the catch-list request, and
	 * its nickname and head picture are overwritten from each reply.
	 */
	public OtherUserInfoJson mCurUserInfo;
	public int mIsSelf = 0; 
	public int mTotalCatchDollsVal = 0;
	private int mCurCatchDollsRecordPage = 0;
	public int mTotalCatchDollsRecordVal = 0;
	public int PostCost = 0;
	public int FirstPost = 0;
	public boolean isMultiState = false;
	public ArrayList<Integer> mSelectIndexArr = new ArrayList<Integer>();


	private CatchDollsDataModel(){
	}

	public static CatchDollsDataModel getInstance(){
		if (mInstance == null) {
			synchronized (CatchDollsDataModel.class) {
				if (mInstance == null) {
					CatchDollsDataModel instance = new CatchDollsDataModel();
					instance.initAboutCatchDollsListData();
					mInstance = instance;
				}
			}
		}
		return mInstance;
	}

	/**
	 * Called once from getInstance before the instance is published, so both lists and
	 * mCurUserInfo are non-null for every later call.
	 */
	private void initAboutCatchDollsListData(){
		if(mCatchDollsList == null){
			mCatchDollsList = new ArrayList<CatchDollsInfo>();
		}
		mCatchDollsList.clear();

		if(mCatchDollsRecordList == null){
			mCatchDollsRecordList = new ArrayList<CatchDollsRecordInfo>();
		}
		mCatchDollsRecordList.clear();

		if(mCurUserInfo == null){
			mCurUserInfo = new OtherUserInfoJson();
		}
	}

	/**
	 * Absent or null keys fall back to 0 or "". A JSONException stops parsing at that point and
	 * keeps whatever was already assigned or cleared.
	 */
	public void setCatchDollsInfoData(JSONObject paramJsonObject) {
		try {
			mIsSelf = paramJsonObject.isNull("IsSelf")?0:paramJsonObject.getInt("IsSelf");
			mCurCatchDollsPage = paramJsonObject.isNull("Page")?0:paramJsonObject
					.getInt("Page");
			mTotalCatchDollsVal = paramJsonObject.isNull("TotalCount")?0:paramJsonObject
					.getInt("TotalCount");

			mCurUserInfo.NickName = paramJsonObject.isNull("NickName")?"":paramJsonObject
					.getString("NickName");
			mCurUserInfo.HeadUrl = paramJsonObject.isNull("UserHeadPic")?"":paramJsonObject
					.getString("UserHeadPic");
			PostCost = paramJsonObject.isNull("PostCost")?0:paramJsonObject.getInt("PostCost");
			FirstPost = paramJsonObject.isNull("FirstPost")?0:paramJsonObject.getInt("FirstPost");

			// 清空历史列表
			if (2 > mCurCatchDollsPage) {
				mCatchDollsList.clear();
			}

			if (!paramJsonObject.isNull("CatchList")) {
				// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
				// CatchDollsInfo objects rather than maps.
				Type listType = new TypeToken<ArrayList<CatchDollsInfo>>() {
				}.getType();
				Gson gson = new Gson();
				ArrayList<CatchDollsInfo> tmpList = gson.fromJson(paramJsonObject
						.getJSONArray("CatchList").toString(), listType);
				mCatchDollsList.addAll(tmpList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends 25 default-constructed entries without clearing the list first.
	 */
	private void initTestCatchDollData(){
		for(int i = 0; 25 > i; i++){
			CatchDollsInfo info = new CatchDollsInfo();
			mCatchDollsList.add(info);
		}
	}

	public ArrayList<CatchDollsInfo> getCatchDollsListData(){
		return mCatchDollsList;
	}
	
	private JSONObject getCatchDollsSessionJSONObject(int page) {
		HashMap<String, Object> params = new HashMap<String, Object>();

		// Sends whatever UserID mCurUserInfo holds when this runs, so that ID must be set before
		// requesting another user's list.
		params.put("UserID", mCurUserInfo.UserID);
		params.put("SessionID", UserInfoModel.getInstance().getSessionID());
		params.put("Page", page);
		
		return NetUtils.getOKHtttpPostJSONObject(params);
	}	
	
	public RequestBackInfo getCatchDollsInfoFromServer(int page) {
		RequestBackInfo backinfo = null;
		try {
			String jsonString = getCatchDollsSessionJSONObject(page).toString();
			String backjsonString = UserServerHelper.getInstance().post(
					UserServerHelper.GET_USER_CATCH_DOLLS_LIST, jsonString);
			backinfo = new RequestBackInfo(backjsonString);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return backinfo;
	}
	

	public void setCatchDollsRecordInfoData(JSONObject paramJsonObject) {
		try {
			mCurCatchDollsRecordPage = paramJsonObject.isNull("Page")?0:paramJsonObject
					.getInt("Page");
			mTotalCatchDollsRecordVal = paramJsonObject.isNull("TotalCount")?0:paramJsonObject
					.getInt("TotalCount");
			// Same paging rule as the catch list: a page below 2 replaces the list and higher
			// pages append.
			if (2 > mCurCatchDollsRecordPage) {
				mCatchDollsRecordList.clear();
			}
			if (!paramJsonObject.isNull("CatchList")) {
				Type listType = new TypeToken<ArrayList<CatchDollsRecordInfo>>() {
				}.getType();
				Gson gson = new Gson();
				ArrayList<CatchDollsRecordInfo> tmpList = gson
						.fromJson(paramJsonObject.getJSONArray("CatchList")
								.toString(), listType);
				mCatchDollsRecordList.addAll(tmpList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public ArrayList<CatchDollsRecordInfo> getCatchDollsRecordListData(){
		return mCatchDollsRecordList;
	}
	
	/**
	 * No user ID is sent here, only the session ID and the page.
	 */
	private JSONObject getCatchDollsRecordSessionJSONObject(int page) {
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("SessionID", UserInfoModel.getInstance().getSessionID());
		params.put("Page", page);

		return NetUtils.getOKHtttpPostJSONObject(params);
	}	
	
	public RequestBackInfo getCatchDollsRecordInfoFromServer(int page) {
		RequestBackInfo backinfo = null;
		try {
			String jsonString = getCatchDollsRecordSessionJSONObject(page).toString();
			String backjsonString = UserServerHelper.getInstance().post(
					UserServerHelper.GET_USER_CATCH_DOLLS_RECORD, jsonString);
			backinfo = new RequestBackInfo(backjsonString);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return backinfo;
	}
}
