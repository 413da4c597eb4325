/*
 * Singleton that sends help and account requests: redeeming a code, sign-in configuration and
 * sign-in, loading the user's info, binding an invite code, sending feedback, and requesting
 * GET_TX_COS_SIGN for a file path. Each public request builds a parameter map that includes the
 * current SessionID, converts it with NetUtils, and posts it through UserServerHelper to one
 * endpoint constant. The reply is wrapped in a RequestBackInfo, or null is returned if the POST
 * throws IOException. refreshUserInfo is the one method that changes state: it copies a user-info
 * response into UserInfoModel.
 */
package com.galdelor.wwj.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.UserServerHelper;
import com.galdelor.wwj.utils.NetUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpDataModel {
	private static final String TAG = HelpDataModel.class.getSimpleName();
	private static HelpDataModel mInstance = null;

	/**
	 * Last parsed user info; written only by refreshUserInfo.
	 */
	private UserBasicJsonInfo mBasicUserInfo;

	private HelpDataModel() {
	}

	public static HelpDataModel getInstance() {
		if (mInstance == null) {
			synchronized (HelpDataModel.class) {
				if (mInstance == null) {
					mInstance = new HelpDataModel();
				}
			}
		}
		return mInstance;
	}
	
	private JSONObject getExchangeCodeSessionJSONObject(String userCode) {
		HashMap<String, Object> parasMap = new HashMap<String, Object>();
		parasMap.put("SessionID", UserInfoModel.getInstance().getSessionID());
		parasMap.put("Code", userCode);
		return NetUtils.getOKHtttpPostJSONObject(parasMap);
	}

	/**
	 * Sends SessionID plus the user's code under "Code"; returns null on IOException.
	 */
	public RequestBackInfo ExchangeCodeAwardFromServer(String userCode) {
		RequestBackInfo backInfo = null;
		try {
			String strJsonPara = getExchangeCodeSessionJSONObject(userCode).toString();
			String result = UserServerHelper.getInstance().post(UserServerHelper.EXCHANGE_CODE_INFO, strJsonPara);
			backInfo = new RequestBackInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return backInfo;
	}

	private JSONObject getSessionJSONObject() {
		HashMap<String, Object> parasMap = new HashMap<String, Object>();
		parasMap.put("SessionID", UserInfoModel.getInstance().getSessionID());
		return NetUtils.getOKHtttpPostJSONObject(parasMap);
	}

	public RequestBackInfo getSignConfigInfoFromServer() {
		RequestBackInfo backInfo = null;
		try {
			String strJsonPara = getSessionJSONObject().toString();
			String result = UserServerHelper.getInstance().post(UserServerHelper.GET_USER_SIGN_CONF_INFO, strJsonPara);
			backInfo = new RequestBackInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return backInfo;
	}

	public RequestBackInfo getSignDayInfoFromServer() {
		RequestBackInfo backInfo = null;
		try {
			String strJsonPara = getSessionJSONObject().toString();
			// Posts only the session to SEND_USER_SIGN_GAME and wraps the reply, or returns null
			// on IOException.
			String result = UserServerHelper.getInstance().post(UserServerHelper.SEND_USER_SIGN_GAME, strJsonPara);
			backInfo = new RequestBackInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return backInfo;
	}

	public RequestBackInfo getUserInfoFromServer() {
		RequestBackInfo backInfo = null;
		try {
			String strJsonPara = getSessionJSONObject().toString();
			String result = UserServerHelper.getInstance().post(UserServerHelper.GET_MY_USER_INFO, strJsonPara);
			backInfo = new RequestBackInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return backInfo;
	}

	/**
	 * Parses the whole object into UserBasicJsonInfo, then copies ID, nickname, head URL, sex,
	 * coin and score into UserInfoModel. The optional keys that follow are each copied only when
	 * present and not null, so a response without UnreadEmailCount leaves the old count in place.
	 */
	public void refreshUserInfo(JSONObject jsonObject) {
		if (jsonObject != null) {
			Gson gson = new Gson();
			Type type = new TypeToken<UserBasicJsonInfo>() {
			}.getType();
			mBasicUserInfo = gson.fromJson(jsonObject.toString(), type);
			UserInfoModel.getInstance().setUserID(mBasicUserInfo.UserID);
			UserInfoModel.getInstance().setNickName(mBasicUserInfo.NickName);
			UserInfoModel.getInstance().setHeadUrl(mBasicUserInfo.HeadUrl);
			UserInfoModel.getInstance().setSex(mBasicUserInfo.Sex);
			UserInfoModel.getInstance().setCoin(mBasicUserInfo.Coin);
			UserInfoModel.getInstance().setScore(mBasicUserInfo.Score);

			// These keys are read from the raw JSON, not from mBasicUserInfo. A JSONException, for
			// example from a non-numeric UnreadNewsCount, skips that key and every key after it,
			// while the keys before it are already stored.
			try {
				if (!jsonObject.isNull("InviteCode")) {
					UserInfoModel.getInstance().InviteCode = jsonObject.getString("InviteCode");
				}
				
				if (!jsonObject.isNull("BindInviteCode")) {
					UserInfoModel.getInstance().BindInviteCode = jsonObject.getString("BindInviteCode");
				}
				
				if (!jsonObject.isNull("UnreadEmailCount")) {
					UserInfoModel.getInstance().UnreadEmailCount = jsonObject.getInt("UnreadEmailCount");
				}
				
				if (!jsonObject.isNull("UnreadNewsCount")) {
					UserInfoModel.getInstance().UnreadNewsCount = jsonObject.getInt("UnreadNewsCount");
				}
				
				if (!jsonObject.isNull("InviteCodeBindCount")) {
					UserInfoModel.getInstance().InviteCodeBindCount = jsonObject.getInt("InviteCodeBindCount");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private JSONObject getInviteCodeSessionJSONObject(String inviteCode) {
		HashMap<String, Object> parasMap = new HashMap<String, Object>();
		parasMap.put("SessionID", UserInfoModel.getInstance().getSessionID());
		parasMap.put("InviteCode", inviteCode);
		return NetUtils.getOKHtttpPostJSONObject(parasMap);
	}

	public RequestBackInfo BindInviteCodeFromSever(String inviteCode) {
		RequestBackInfo backInfo = null;
		try {
			String strJsonPara = getInviteCodeSessionJSONObject(inviteCode).toString();
			String result = UserServerHelper.getInstance().post(UserServerHelper.BIND_INVITE_CODE_INFO, strJsonPara);
			backInfo = new RequestBackInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return backInfo;
	}
	
	/**
	 * roomNO is sent under "RoomID", imgFileName under "ImageUrl", and the integer feedback type
	 * under "Type".
	 */
	private JSONObject getFeedbackSessionJSONObject(int feedbackType, String inputContent, String roomNO, String imgFileName) {
		HashMap<String, Object> parasMap = new HashMap<String, Object>();
		parasMap.put("SessionID", UserInfoModel.getInstance().getSessionID());
		parasMap.put("Type", feedbackType);
		parasMap.put("Content", inputContent);
		parasMap.put("RoomID", roomNO);
		parasMap.put("ImageUrl", imgFileName);
		return NetUtils.getOKHtttpPostJSONObject(parasMap);
	}
	
	public RequestBackInfo sendFeedBackToSever(int feedbackType, String inputContent, String roomNO, String imgFileName) {
		RequestBackInfo backInfo = null;
		try {
			String strJsonPara = getFeedbackSessionJSONObject(feedbackType, inputContent, roomNO, imgFileName).toString();
			String result = UserServerHelper.getInstance().post(UserServerHelper.FEEDBACK_IO_SERVER_INFO, strJsonPara);
			backInfo = new RequestBackInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return backInfo;
	}
	
	
	private JSONObject getFilePathSessionJSONObject(String filePath){
		HashMap<String, Object> parasMap = new HashMap<String, Object>();
		parasMap.put("SessionID", UserInfoModel.getInstance().getSessionID());
		parasMap.put("FilePath", filePath);
		return NetUtils.getOKHtttpPostJSONObject(parasMap);
	}
	
	/**
	 * Sends SessionID plus "FilePath" to GET_TX_COS_SIGN; returns null on IOException.
	 */
	public RequestBackInfo  getTXCosSignFromSever(String filePath){
		RequestBackInfo backInfo = null;
		try {
			String strJsonPara = getFilePathSessionJSONObject(filePath).toString();
			String result = UserServerHelper.getInstance().post(UserServerHelper.GET_TX_COS_SIGN, strJsonPara);
			backInfo = new RequestBackInfo(result);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return backInfo;
	}
	
}
