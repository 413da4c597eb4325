/*
 * Caches the paged coin-record history for the current session. getDollsRecordInfoFromServer posts
 * a request carrying the session ID and page, and returns the raw reply.
 * setDollsCoinRecordListData takes an already extracted record array, total and page, and either
 * rebuilds or extends the list. getDollsCoinRecordListData returns that list by reference.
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

public class DollsCoinDataModel {
	private static final String TAG = DollsCoinDataModel.class.getSimpleName();
	
	private static volatile DollsCoinDataModel mInstance = null;
	
	private ArrayList<DollsCoinRecordInfo> mDollsRecordList;
	private int mCurDollsCoinPage = 0;
	public int mTotalDollsCoinVal = 0;


	private DollsCoinDataModel(){
	}

	/**
	 * The list is created before the instance is published through the volatile field, so no
	 * caller sees a null list.
	 */
	public static DollsCoinDataModel getInstance(){
		if (mInstance == null) {
			synchronized (DollsCoinDataModel.class) {
				if (mInstance == null) {
					DollsCoinDataModel instance = new DollsCoinDataModel();
					instance.initAboutDollsCoinListData();
					mInstance = instance;
				}
			}
		}
		return mInstance;
	}
	
	private void initAboutDollsCoinListData(){
		if(mDollsRecordList == null){
			mDollsRecordList = new ArrayList<DollsCoinRecordInfo>();
		}
		mDollsRecordList.clear();
	}
	
	/**
	 * Page 0 or 1 replaces the list and higher pages append. For example, page 1 with 20 records
	 * followed by page 2 with 5 gives 25. An empty array adds nothing.
	 */
	public void setDollsCoinRecordListData(JSONArray array,int total,int cur){
		mTotalDollsCoinVal = total;
		mCurDollsCoinPage = cur;

		if (2 > mCurDollsCoinPage) {
			mDollsRecordList.clear();
		}
		Type listType = new TypeToken<ArrayList<DollsCoinRecordInfo>>() {
		}.getType();
		Gson gson = new Gson();
		ArrayList<DollsCoinRecordInfo> tmpList = gson.fromJson(array.toString(), listType);
		mDollsRecordList.addAll(tmpList);
	}
	
	public ArrayList<DollsCoinRecordInfo> getDollsCoinRecordListData(){
		return mDollsRecordList;
	}
	
	public JSONObject getDollsCoinRecordSessionJSONObject(int page) {
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("SessionID", UserInfoModel.getInstance().getSessionID());
		params.put("Page", page);

		return NetUtils.getOKHtttpPostJSONObject(params);
	}	
	
	/**
	 * Returns null when the post throws IOException; otherwise the reply text is wrapped without
	 * inspection.
	 */
	public RequestBackInfo getDollsRecordInfoFromServer(int page) {
		RequestBackInfo backinfo = null;
		try {
			String jsonString = getDollsCoinRecordSessionJSONObject(page).toString();
			String backjsonString = UserServerHelper.getInstance().post(UserServerHelper.GET_DOLLS_RECORD_INFO, jsonString);
			backinfo = new RequestBackInfo(backjsonString);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return backinfo;
	}
	
	
	
}
