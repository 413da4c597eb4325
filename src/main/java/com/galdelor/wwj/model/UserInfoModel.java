package com.galdelor.wwj.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galdelor.wwj.utils.AppLog;
import com.galdelor.wwj.utils.ToolsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Singleton holding the signed-in user: the WeChat profile (kept in SharedPreferences so the next
 * start can sign in again by itself), the server session and balances, the invite, unread and
 * sign-in data the helpers write, and the device string sent with the login.
 */
public class UserInfoModel {
	private static final String TAG = UserInfoModel.class.getSimpleName();

	private static final String PREFS_NAME = "wwj_user_info";
	private static final String KEY_OPENID = "openid";
	private static final String KEY_UNIONID = "unionid";
	private static final String KEY_NICKNAME = "nickname";
	private static final String KEY_HEAD_URL = "headimgurl";
	private static final String KEY_SEX = "sex";
	private static final String KEY_DEVICE_UUID = "device_uuid";

	private static UserInfoModel mInstance = null;

	private Context mContext = null;

	// 微信资料
	private String mOpenid = "";
	private String mUnionid = "";
	private String mNickName = "";
	private String mHeadUrl = "";
	private int mSex = 0;

	// 服务器登录信息
	private String mSessionID = "";
	private String mUserID = "";
	private int mCoin = 0;
	private int mScore = 0;

	// 上传文件用的签名
	private String mTXCosSign = "";

	// 登录时发给服务器的设备标识
	private String mDeviceInfo = "";

	// 邀请码
	public String InviteCode = "";
	public String BindInviteCode = "";
	public int InviteCodeBindCount = 0;

	// 未读消息
	public int UnreadEmailCount = 0;
	public int UnreadNewsCount = 0;

	// 登录返回1002时为新注册用户
	public boolean isNewUsers = false;

	// 最近一次兑换码兑换到的金币
	public int CodeCoin = 0;

	// 签到信息
	public int IsSign = 0;
	public int ContSignCount = 0;
	public int LastSignTime = 0;
	public ArrayList<SignDayInfo> SignConfigList = new ArrayList<SignDayInfo>();

	private UserInfoModel() {
	}

	public static UserInfoModel getInstance() {
		if (mInstance == null) {
			synchronized (UserInfoModel.class) {
				if (mInstance == null) {
					mInstance = new UserInfoModel();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Keeps the application context (also for ToolsUtils) and loads the WeChat profile saved by an
	 * earlier sign-in. Nothing saved leaves the fields empty.
	 */
	public void initLocalUserInfo(Context context) {
		mContext = context.getApplicationContext();
		ToolsUtils.initAppContext(mContext);

		SharedPreferences sp = getPrefs();
		mOpenid = sp.getString(KEY_OPENID, "");
		mUnionid = sp.getString(KEY_UNIONID, "");
		mNickName = sp.getString(KEY_NICKNAME, "");
		mHeadUrl = sp.getString(KEY_HEAD_URL, "");
		mSex = sp.getInt(KEY_SEX, 0);
		AppLog.d(TAG, "initLocalUserInfo openid:" + mOpenid + ";nick:" + mNickName);
	}

	/**
	 * Chooses the device string sent with the login: the phone's own ID when READ_PHONE_STATE was
	 * granted and one can be read, otherwise an ID made once for this install and kept in
	 * SharedPreferences.
	 */
	public void refreshDeviceUniInfo(boolean hasPhonePermission) {
		mDeviceInfo = hasPhonePermission ? ToolsUtils.generateDeviceUniID() : null;
		if (TextUtils.isEmpty(mDeviceInfo)) {
			mDeviceInfo = getPrefs().getString(KEY_DEVICE_UUID, "");
		}
		if (TextUtils.isEmpty(mDeviceInfo)) {
			mDeviceInfo = UUID.randomUUID().toString();
			getPrefs().edit().putString(KEY_DEVICE_UUID, mDeviceInfo).apply();
		}
	}

	public String getDeviceInfo() {
		return mDeviceInfo;
	}

	/**
	 * Takes the WeChat profile (keys openid, unionid, nickname, headimgurl, sex) handed over by the
	 * sign-in (sex a number, else 0). It is usable only with an openid; a usable profile replaces the
	 * current one and is saved for the next start.
	 */
	public boolean handleUserInfoFromWX(HashMap<String, Object> res) {
		String openid = getMapString(res, "openid");
		if (TextUtils.isEmpty(openid)) {
			AppLog.e(TAG, "handleUserInfoFromWX: no openid");
			return false;
		}

		mOpenid = openid;
		mUnionid = getMapString(res, "unionid");
		mNickName = getMapString(res, "nickname");
		mHeadUrl = getMapString(res, "headimgurl");
		Object sex = res.get("sex");
		mSex = (sex instanceof Number) ? ((Number) sex).intValue() : 0;

		getPrefs().edit().putString(KEY_OPENID, mOpenid)
				.putString(KEY_UNIONID, mUnionid)
				.putString(KEY_NICKNAME, mNickName)
				.putString(KEY_HEAD_URL, mHeadUrl)
				.putInt(KEY_SEX, mSex)
				.apply();
		return true;
	}

	private static String getMapString(HashMap<String, Object> map, String key) {
		Object val = map.get(key);
		return (val == null) ? "" : String.valueOf(val);
	}

	private SharedPreferences getPrefs() {
		return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getOpenid() {
		return mOpenid;
	}

	public String getUnionid() {
		return mUnionid;
	}

	public String getNickName() {
		return mNickName;
	}

	public void setNickName(String nickName) {
		mNickName = nickName;
	}

	public String getHeadUrl() {
		return mHeadUrl;
	}

	public void setHeadUrl(String headUrl) {
		mHeadUrl = headUrl;
	}

	public int getSex() {
		return mSex;
	}

	public void setSex(int sex) {
		mSex = sex;
	}

	public String getSessionID() {
		return mSessionID;
	}

	public void setSessionID(String sessionID) {
		mSessionID = sessionID;
	}

	public String getUserID() {
		return mUserID;
	}

	public void setUserID(String userID) {
		mUserID = userID;
	}

	public int getCoin() {
		return mCoin;
	}

	public void setCoin(int coin) {
		mCoin = coin;
	}

	public int getScore() {
		return mScore;
	}

	public void setScore(int score) {
		mScore = score;
	}

	public String getTXCosSign() {
		return mTXCosSign;
	}

	public void setTXCosSign(String sign) {
		mTXCosSign = sign;
	}
}
