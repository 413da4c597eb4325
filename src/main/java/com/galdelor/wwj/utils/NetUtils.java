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
import org.json.JSONTokener;

/**
 * Helpers for the server's JSON replies: {"ErrorCode": int, "ErrorDesc": string, "TimeStamp": long,
 * "Data": {...}}, where ErrorCode 0 is success.
 */
public class NetUtils {
	private static final String TAG = NetUtils.class.getSimpleName();

	// 服务器返回的数据无法通过校验时使用的错误码
	private static final int SIGN_ERROR_CODE = 9999;
	private static final String SIGN_ERROR_DESC = "服务器返回数据异常，请稍后重试";
	// 失败的结果没有带错误描述时显示的文字
	private static final String NET_ERROR_DESC = "网络请求失败，请稍后重试";

	private NetUtils() {
	}

	/**
	 * Builds the request body: a JSON object with exactly the map's entries (arrays and lists go
	 * as JSON arrays, a null value as JSON null).
	 */
	public static JSONObject getOKHtttpPostJSONObject(Map<String, Object> paramsMap) {
		return paramsMap == null ? new JSONObject() : new JSONObject(paramsMap);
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
			info.setResultErrorDescInfo(NET_ERROR_DESC);
		}
		AppLog.e(TAG, "net result error:" + info.getResultCode() + ";" + info.getResultErrorDescInfo());
		return true;
	}

	/**
	 * A reply is accepted when it is a JSON object carrying an "ErrorCode".
	 */
	public static boolean VerifyServerResultStringIsExactOrNot(String result) {
		if (TextUtils.isEmpty(result)) {
			return false;
		}
		try {
			Object value = new JSONTokener(result).nextValue();
			if (value instanceof JSONObject) {
				return ((JSONObject) value).has("ErrorCode");
			}
		} catch (JSONException e) {
			AppLog.e(TAG, "reply is not JSON:" + e.getMessage());
		}
		return false;
	}

	/**
	 * The reply handed to the helpers in place of one that failed verification.
	 */
	public static String getSignErrorResponeString() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ErrorCode", SIGN_ERROR_CODE);
			jsonObject.put("ErrorDesc", SIGN_ERROR_DESC);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * Ends the session and goes back to the login screen as the only activity of a new task. The
	 * login screen is started with the switch-account mark, so it does not sign in by itself.
	 */
	public static void JumpToLoginAppView(BaseActivity activity) {
		if (activity == null) {
			return;
		}
		UserInfoModel.getInstance().setSessionID("");
		ActivityLogin.actionStart(activity);
		activity.finish();
	}
}
