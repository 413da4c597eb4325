/*
 * Sends JSON bodies by HTTP POST to the game server and returns the response text. One lazily
 * created shared instance owns an OkHttpClient with a 10-second connect timeout and a 5-second
 * read timeout. Every endpoint constant is built from SERVER, which the wwj.server system property
 * can override. For UTF-8 posts, the response's TimeStamp field is also used to adjust device
 * time, and NetUtils checks the response. If that check fails, a substitute error string is
 * returned instead of the response.
 */
package com.galdelor.wwj.presenters;

import com.galdelor.wwj.utils.AppLog;
import com.galdelor.wwj.utils.NetUtils;
import com.galdelor.wwj.utils.ToolsUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserServerHelper {

	private static final String TAG = UserServerHelper.class.getSimpleName();

	/**
	 * Set by the first getInstance call and reused afterwards.
	 */
	private static UserServerHelper mInstance = null;

	/**
	 * postInfo compares these two constants by identity, so only these exact objects choose a
	 * decoding. Any other MediaType would leave the returned string empty.
	 */
	public static final MediaType JSON_UTF8 = MediaType.parse("application/json; charset=utf-8");
	public static final MediaType JSON_GBK = MediaType.parse("application/json; charset=gb2312");
	private OkHttpClient client;

	private static final String SERVER_IP_URL = "http://203.0.113.10/app/public/index.php";

	private static final String SERVER_DOMAIN_URL = "https://api.dollgame.example";

	/**
	 * Read once during class initialisation, so setting wwj.server later changes neither this
	 * value nor the URLs built from it.
	 */
	public static final String SERVER = System.getProperty("wwj.server", SERVER_DOMAIN_URL);

	/**
	 * Unlike the other endpoints, this one appends a query string to SERVER rather than a path.
	 */
	public static final String HEART_BEAT = SERVER + "?svc=live&cmd=heartbeat";

	public static final String GET_ROOM_LIST = SERVER + "/api/Game/getRoomList";

	public static final String GET_LIVE_RECORD_INFO = SERVER + "/api/Game/getRoomCatchList";

	public static final String GET_LIVE_OTHERS_INFO = SERVER + "/api/User/getUserInfo";

	public static final String GUESTLOGIN = SERVER + "/api/User/loginWX";

	public static final String GET_CHARGE_CONF_INFO = SERVER + "/api/Game/getChargeConfigList";

	public static final String GET_CHARGE_ORDER_INFO = SERVER + "/api/Game/chargeCoinOrder";

	public static final String GET_MY_USER_INFO = SERVER + "/api/User/getMyInfo";

	public static final String GET_ACTIVITY_LIST = SERVER + "/api/Game/getActivityList";

	public static final String GET_GROUP_LIST = SERVER + "/api/Game/getGroupList";

	public static final String GET_RANK_WEEK_LIST_INFO = SERVER + "/api/Game/getRankWeekList";

	public static final String EXCHANGE_CODE_INFO = SERVER + "/api/Game/exchangeCode";

	public static final String FEEDBACK_IO_SERVER_INFO = SERVER + "/api/Game/getServiceAndFeedBack";

	public static final String GET_NOTICE_LIST_INFO = SERVER + "/api/Game/getNewsOrEmailList";

	public static final String DELETE_NOTICE_MSG_INFO = SERVER + "/api/Game/deleteEmailById";

	public static final String LOOK_NOTICE_MSG_INFO = SERVER + "/api/Game/seeNewsOrEmailInfoById";

	public static final String GET_NOTICE_REWARD_INFO = SERVER + "/api/Game/getEmailStage";

	public static final String GET_DOLLS_RECORD_INFO = SERVER + "/api/Game/getMyBill";

	public static final String GET_USER_CATCH_DOLLS_LIST = SERVER + "/api/Game/getUserCatchList";

	public static final String GET_POST_ADDRESS_INFO = SERVER + "/api/User/getMyAddress";

	public static final String UPDATE_POST_ADDRESS_INFO = SERVER + "/api/User/updateMyAddress";

	public static final String APPLY_POST_CATCH_DOLLS_INFO = SERVER + "/api/Game/applyPostMyGift";

	public static final String GET_USER_CATCH_DOLLS_RECORD = SERVER + "/api/Game/getMyAllCatchList";


	public static final String BIND_INVITE_CODE_INFO = SERVER + "/api/Game/bindInviteCode";


	public static final String GET_USER_SIGN_CONF_INFO = SERVER + "/api/Game/getSignConfigList";

	public static final String SEND_USER_SIGN_GAME = SERVER + "/api/Game/sign";


	public static final String REQUEST_DOLL_EXCHANGE_COIN = SERVER + "/api/Game/exchangeCoin";


	public static final String SEND_USE_SUB_CAMERA_TIME_INFO = SERVER + "/api/Game/getCameraDuration";

	public static final String GET_TX_COS_SIGN = SERVER + "/api/Game/getTxCosSign";

	public static final String GET_LIVE_CATCH_666_INFO = SERVER + "/api/Game/getRoom666UserCatchList";



	/**
	 * The constructor is public, so callers can build separate instances, each with its own
	 * client. getInstance hands out the single shared one.
	 */
	public UserServerHelper() {
		this.client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build();
	}

	/**
	 * Double-checked: the second null test under the class lock stops a thread that waited on the
	 * lock from replacing an instance another thread has just created.
	 */
	public static UserServerHelper getInstance() {
		if (mInstance == null) {
			synchronized (UserServerHelper.class) {
				if (mInstance == null) {
					mInstance = new UserServerHelper();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Blocking: the request runs on the caller's thread. Returns an empty string for a non-2xx
	 * response and throws IOException on network failure.
	 */
	public String post(String url, String data) throws IOException {
		return postInfo(url, data, JSON_UTF8);
	}

	/**
	 * Sends the body with a gb2312 charset and decodes the reply as GB2312. This path skips both
	 * the time adjustment and the NetUtils check.
	 */
	public String postGBK(String url, String data) throws IOException {
		return postInfo(url, data, JSON_GBK);
	}

	/**
	 * Logs the URL and body, then executes the call synchronously. On a 2xx response the whole
	 * body is read and decoded according to the given type. Any other status returns the empty
	 * string it started with.
	 */
	private String postInfo(String url, String data, MediaType type) throws IOException {
		AppLog.d(TAG, "postReq->url:" + url);
		AppLog.d(TAG, "postReq->data:" + data);
		String rsp = "";
		RequestBody body = RequestBody.create(type, data);
		Request request = new Request.Builder().url(url).post(body).build();
		Response response = client.newCall(request).execute();
		if (response.isSuccessful()) {
			byte[] bytes = response.body().bytes();
			// Reference comparison against the two constants; a type that matches neither leaves
			// rsp as an empty string.
			if (UserServerHelper.JSON_GBK == type) {
				rsp = new String(bytes, "GB2312");
			} else if(UserServerHelper.JSON_UTF8 == type){
				rsp = new String(bytes, "UTF-8");
			}
			AppLog.d(TAG, "postRsp->rsp: " + rsp);
			// Only UTF-8 responses go through time sync and verification.
			if(UserServerHelper.JSON_UTF8 == type){
				// Runs before verification, so the server time is applied even when the check then
				// fails.
				handleServerTime(rsp);
				boolean verify = NetUtils.VerifyServerResultStringIsExactOrNot(rsp);
				if(!verify){
					// The substitute string from NetUtils replaces the real response, so callers
					// cannot tell it apart from a server reply by type.
					return NetUtils.getSignErrorResponeString();
				}
			}
		} else {
			// Releases the connection on the failure path; the success path consumes the body by
			// reading its bytes.
			response.close();
		}
		return rsp;
	}

	/**
	 * Parses the response as JSON and, when TimeStamp is present and non-null, passes it as a long
	 * to ToolsUtils. A JSONException is printed and ignored, so a reply that is not valid JSON is
	 * still returned to the caller.
	 */
	private void handleServerTime(String rsp) {
		try {
			JSONObject jsonStr = (JSONObject) new JSONTokener(rsp).nextValue();
			if (!jsonStr.isNull("TimeStamp")) {
				ToolsUtils.modifyDeviceTime(jsonStr.getLong("TimeStamp"));
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns a fresh info with result "ok", code 0 and an empty error description.
	 */
	public RequestBackInfo getTestOKRequestBackInfo() {
		return new RequestBackInfo("ok");
	}

}
