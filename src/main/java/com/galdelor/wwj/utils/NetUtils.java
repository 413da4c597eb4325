package com.galdelor.wwj.utils;

import android.content.Context;
import android.text.TextUtils;

import com.galdelor.wwj.model.UserInfoModel;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.views.ActivityLogin;
import com.galdelor.wwj.views.customviews.BaseActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for the server's JSON replies: {"ErrorCode": int, "ErrorDesc": string, "TimeStamp": long,
 * "Data": {...}}, where ErrorCode 0 is success.
 */
public class NetUtils {
	private static final String TAG = NetUtils.class.getSimpleName();

	/**
	 * Builds the request body: a JSON object with exactly the map's entries (arrays and lists go
	 * as JSON arrays, a null value as JSON null).
	 */
	public static JSONObject getOKHtttpPostJSONObject(Map<String, Object> paramsMap) {
		return new JSONObject(paramsMap);
	}

	/**
	 * Returns the reply's "Data" object; throws when the reply has none.
	 */
	public static JSONObject getResultDataJsonObject(JSONObject resultJson) throws JSONException {
		return resultJson.getJSONObject("Data");
	}

	/**
	 * True when the request failed: no result, or a result whose code is not 0. The caller shows
	 * getResultErrorDescInfo(); when the server gave no text, a general one is filled in here.
	 */
	public static boolean isNetResultError(Context context, RequestBackInfo info) {
		if (info == null) {
			return true;
		}
		if (0 == info.getResultCode()) {
			return false;
		}
		if (TextUtils.isEmpty(info.getResultErrorDescInfo())) {
			info.setResultErrorDescInfo("网络请求失败，请稍后重试");
		}
		AppLog.e(TAG, "net result error:" + info.getResultCode() + ";" + info.getResultErrorDescInfo());
		return true;
	}

	/**
	 * A reply is accepted when it is a JSON object carrying an "ErrorCode".
	 */
	public static boolean VerifyServerResultStringIsExactOrNot(String result) {
		try {
			return new JSONObject(result).has("ErrorCode");
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * The reply handed to the helpers in place of one that failed verification.
	 */
	public static String getSignErrorResponeString() {
		return "{\"ErrorCode\":9999,\"ErrorDesc\":\"服务器返回数据异常，请稍后重试\"}";
	}

	/**
	 * Ends the session and goes back to the login screen as the only activity of a new task. The
	 * login screen is started with the switch-account mark, so it does not sign in by itself.
	 */
	public static void JumpToLoginAppView(BaseActivity activity) {
		UserInfoModel.getInstance().setSessionID("");
		ActivityLogin.actionStart(activity);
		activity.finish();
	}
}
