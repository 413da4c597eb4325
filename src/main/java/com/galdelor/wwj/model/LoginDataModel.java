/*
 * Holds login and app-version state in one shared instance and builds the requests for both.
 * getAppLoginJSONObject gathers identity fields from UserInfoModel and device details into one
 * request object, which getGuestLoginInfoFromServer posts to the guest-login endpoint.
 * getAppVersionFromWeb posts only a timestamp to the version URL. Both network methods return the
 * raw response wrapped in RequestBackInfo, or null when a request step throws. The caller parses
 * that response and passes the version payload back into setAppVersionData.
 */
package com.galdelor.wwj.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.UserServerHelper;
import com.galdelor.wwj.utils.Constants;
import com.galdelor.wwj.utils.NetUtils;
import com.galdelor.wwj.utils.ToolsUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDataModel {
    private static final String TAG = LoginDataModel.class.getSimpleName();

    private static LoginDataModel mInstance = null;

    /**
     * Starts as an empty object, so readers never see null before setAppVersionData runs. Callers
     * read this public field directly, and it is replaced as a whole rather than updated in place.
     */
    public UpgradeVersionInfoJson mUpgradeVerInfo = new UpgradeVersionInfoJson();

    private LoginDataModel() {
    }

    /**
     * Creates the instance lazily with double-checked locking on the class object. The inner check
     * stops two threads that both saw null from each creating an instance.
     */
    public static LoginDataModel getInstance() {
        if (null == mInstance) {
            synchronized (LoginDataModel.class) {
                if (null == mInstance) {
                    mInstance = new LoginDataModel();
                }
            }
        }
        return mInstance;
    }

    public JSONObject getAppLoginJSONObject() {
        String openid = UserInfoModel.getInstance().getOpenid();
        String unionid = UserInfoModel.getInstance().getUnionid();
        String nick = UserInfoModel.getInstance().getNickName();
        String headUrl = UserInfoModel.getInstance().getHeadUrl();
        int sex = UserInfoModel.getInstance().getSex();

        HashMap<String, Object> sessionHashMap = new HashMap<>();
        sessionHashMap.put("Openid", openid);
        sessionHashMap.put("Unionid", unionid);
        sessionHashMap.put("Channel", Constants.APP_CHANNEL_NAME);
        sessionHashMap.put("Nickname", nick);
        sessionHashMap.put("HeadUrl", headUrl);
        sessionHashMap.put("Sex", sex);
        sessionHashMap.put("Device", UserInfoModel.getInstance().getDeviceInfo());

        // Produces one string of the form "deviceName,Android,systemVersion", so the server
        // receives a single comma-separated value rather than three keys.
        String curVersion = ToolsUtils.getTargetDeviceName() + "," + "Android" + "," + ToolsUtils.getDeviceSystemVersion();
        sessionHashMap.put("DeviceVersion", curVersion);

        return NetUtils.getOKHtttpPostJSONObject(sessionHashMap);
    }

    /**
     * Posts through postGBK rather than post. Returns null when building the JSON or the post
     * throws; the exception is only printed.
     */
    public RequestBackInfo getAppVersionFromWeb() {
        RequestBackInfo backInfo = null;
        try {
            JSONObject postParam = new JSONObject();
            postParam.put("time", ToolsUtils.DeviceTimeStampString());
            String outPostJson = postParam.toString();
            String resJsonString = UserServerHelper.getInstance().postGBK(Constants.UPDATE_APP_VERSION_URL, outPostJson);
            backInfo = new RequestBackInfo(resJsonString);
        }
        catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return backInfo;
    }

    /**
     * A null argument leaves the previous version info in place. Gson uses the no-arg constructor,
     * so fields missing from the JSON keep their defaults.
     */
    public void setAppVersionData(JSONObject jsonObject) {
        if (null != jsonObject) {
            Gson gson = new Gson();
            Type type = new TypeToken<UpgradeVersionInfoJson>(){}.getType();
            mUpgradeVerInfo = gson.fromJson(jsonObject.toString(), type);
        }
    }

    /**
     * Returns null when the post throws IOException, so callers must check for null before reading
     * the result.
     */
    public RequestBackInfo getGuestLoginInfoFromServer() {
        RequestBackInfo backInfo = null;
        try {
            JSONObject sessionJSONObject = getAppLoginJSONObject();
            String outPostJson = sessionJSONObject.toString();

            String appLoginURL = UserServerHelper.GUESTLOGIN;
            String resJsonString = UserServerHelper.getInstance().post(appLoginURL, outPostJson);
            backInfo = new RequestBackInfo(resJsonString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return backInfo;
    }

    /**
     * True only when the stored nickname is null or empty.
     */
    public boolean needLoginWXForLoginData() {
        String nickName = UserInfoModel.getInstance().getNickName();
        if (null == nickName || nickName.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }
}
