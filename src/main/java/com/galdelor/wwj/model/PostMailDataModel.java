/*
 * Keeps the user's current postal address and builds three address requests: fetching the stored
 * address, applying an address to a gift record, and updating it. Each request puts the SessionID
 * from UserInfoModel into a map and posts it through UserServerHelper. Each returns the wrapped
 * response, or null when the post throws IOException. Responses are not applied automatically: the
 * caller passes fetched address JSON to refreshPostAddressInfo, which replaces
 * mCurPostAddressInfo.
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

import org.json.JSONObject;

public class PostMailDataModel {
    private static final String TAG = PostMailDataModel.class.getSimpleName();

    private static PostMailDataModel mInstance = null;

    /**
     * Created empty in the constructor, so it is never null before the first refresh.
     * refreshPostAddressInfo replaces it rather than editing it.
     */
    public PostMailAddressInfo  mCurPostAddressInfo;

    private PostMailDataModel() {
        mCurPostAddressInfo = new PostMailAddressInfo();
    }
    
    /**
     * Creates the instance lazily with double-checked locking, using HallDataModel.class as the
     * lock object.
     */
    public static PostMailDataModel getInstance() {
        if (null == mInstance) {
            synchronized (HallDataModel.class) {
                if (null == mInstance) {
                    mInstance = new PostMailDataModel();
                }
            }
        }
        return mInstance;
    }

    private JSONObject getSessionJSONObject() {
        String userSessionID = UserInfoModel.getInstance().getSessionID();

        HashMap<String, Object> sessionHashMap = new HashMap<>();
        sessionHashMap.put("SessionID", userSessionID);

        return NetUtils.getOKHtttpPostJSONObject(sessionHashMap);
    }

    /**
     * A null argument keeps the current address. Keys absent from the JSON keep their empty-string
     * defaults.
     */
    public void refreshPostAddressInfo(JSONObject jsonObject) {
        if (null != jsonObject) {
            Gson gson = new Gson();
            Type type = new TypeToken<PostMailAddressInfo>() {}.getType();
            mCurPostAddressInfo = gson.fromJson(jsonObject.toString(), type);
        }
    }

    public RequestBackInfo getPostAddressFromServer() {
        RequestBackInfo backInfo = null;
        try {
            JSONObject sessionJSONObject = getSessionJSONObject();
            String outPostJson = sessionJSONObject.toString();

            String curRequestURL = UserServerHelper.GET_POST_ADDRESS_INFO;
            String resJsonString = UserServerHelper.getInstance().post(curRequestURL, outPostJson);
            backInfo = new RequestBackInfo(resJsonString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return backInfo;
    }

    /**
     * The gift id is sent under the key "LogID", along with the three address fields exactly as
     * given.
     */
    private JSONObject getApplyAddressSessionJSONObject(String sGiftID, String sUserName, String sUserPhone, String sUserAddress) {
        String userSessionID = UserInfoModel.getInstance().getSessionID();

        HashMap<String, Object> sessionHashMap = new HashMap<>();
        sessionHashMap.put("SessionID", userSessionID);
        sessionHashMap.put("LogID", sGiftID);
        sessionHashMap.put("UserName", sUserName);
        sessionHashMap.put("UserPhone", sUserPhone);
        sessionHashMap.put("UserAddress", sUserAddress);

        return NetUtils.getOKHtttpPostJSONObject(sessionHashMap);
    }

    /**
     * Posts to the apply endpoint. Neither this call nor its response changes mCurPostAddressInfo.
     */
    public RequestBackInfo applyPostAddressFromServer(String sGiftID, String sUserName, String sUserPhone, String sUserAddress) {
        RequestBackInfo backInfo = null;
        try {
            JSONObject sessionJSONObject = getApplyAddressSessionJSONObject(sGiftID, sUserName, sUserPhone, sUserAddress);
            String outPostJson = sessionJSONObject.toString();

            String curRequestURL = UserServerHelper.APPLY_POST_CATCH_DOLLS_INFO;
            String resJsonString = UserServerHelper.getInstance().post(curRequestURL, outPostJson);
            backInfo = new RequestBackInfo(resJsonString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return backInfo;
    }

    private JSONObject getUpdateAddressSessionJSONObject(String sUserName, String sUserPhone, String sUserAddress) {
        String userSessionID = UserInfoModel.getInstance().getSessionID();

        HashMap<String, Object> sessionHashMap = new HashMap<>();
        sessionHashMap.put("SessionID", userSessionID);
        sessionHashMap.put("UserName", sUserName);
        sessionHashMap.put("UserPhone", sUserPhone);
        sessionHashMap.put("UserAddress", sUserAddress);

        return NetUtils.getOKHtttpPostJSONObject(sessionHashMap);
    }

    /**
     * Sends the new address without a LogID. The local copy changes only if a fetched response is
     * later passed to refreshPostAddressInfo.
     */
    public RequestBackInfo updatePostAddressFromServer(String sUserName, String sUserPhone, String sUserAddress) {
        RequestBackInfo backInfo = null;
        try {
            JSONObject sessionJSONObject = getUpdateAddressSessionJSONObject(sUserName, sUserPhone, sUserAddress);
            String outPostJson = sessionJSONObject.toString();

            String curRequestURL = UserServerHelper.UPDATE_POST_ADDRESS_INFO;
            String resJsonString = UserServerHelper.getInstance().post(curRequestURL, outPostJson);
            backInfo = new RequestBackInfo(resJsonString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return backInfo;
    }
}
