/*
 * Keeps the news and email lists in one shared instance, along with their paging counters, and
 * builds each request to the notice endpoints. The list, view-message, claim-reward and
 * delete-email requests all put the SessionID from UserInfoModel into a map. Each one posts that
 * map through UserServerHelper and returns the wrapped response, or null on IOException. The
 * caller parses a list response and feeds it to setNewsListData or setEmailsListData, which
 * replace the list on a first page and append on later ones. The two lists are created once in
 * getInstance and handed out by reference, so callers see later changes in place.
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

public class NoticeDataModel {
    private static final String TAG = NoticeDataModel.class.getSimpleName();

    private static volatile NoticeDataModel mInstance = null;

    /**
     * Page number from the latest news response; it is 0 when the response had no "Page".
     */
    private int mCurNewsPageVal = 0;
    private int mCurEmailsPageVal = 0;
    /**
     * Total from the last news response, or 0 when absent. It is set even when the response
     * carries no list.
     */
    public int mNewsTotalVal = 0;
    public int mEmailsTotalVal = 0;
    public int mRewardCoinNum = 0;
    public int mRewardScoreNum = 0;
    public int mCatchRewardStatus = 0;
    public String mNoticeMsgContent = "";

    private ArrayList<NoticeNewsInfo> mNewsList;
    private ArrayList<NoticeEmailsInfo> mEmailsList;

    private NoticeDataModel() {
    }
    
    /**
     * The instance is fully built, lists included, before it is assigned to the volatile field, so
     * a thread that sees it non-null never sees null lists. Creation locks on HallDataModel.class,
     * so it is serialized with any other code that takes that same lock.
     */
    public static NoticeDataModel getInstance() {
        if (null == mInstance) {
            synchronized (HallDataModel.class) {
                if (null == mInstance) {
                    NoticeDataModel instance = new NoticeDataModel();
                    instance.initNoticeListData();
                    mInstance = instance;
                }
            }
        }
        return mInstance;
    }

    private void initNoticeListData() {
        mNewsList = new ArrayList<NoticeNewsInfo>();
        mNewsList.clear();

        mEmailsList = new ArrayList<NoticeEmailsInfo>();
        mEmailsList.clear();
    }

    /**
     * Returns the live list, not a copy. setNewsListData mutates this same object, so a holder of
     * this reference sees each update.
     */
    public ArrayList<NoticeNewsInfo> getNewsListData() {
        return mNewsList;
    }

    public ArrayList<NoticeEmailsInfo> getEmailsListData() {
        return mEmailsList;
    }

    /**
     * Page and total are written before the list is parsed, so a response without "NewsList" still
     * updates them but leaves the list untouched. If "NewsList" is not an array, getJSONArray
     * throws after the counters changed, and the exception is caught. Example: page 1 with 10
     * items leaves 10 entries, and then page 2 with 10 more leaves 20.
     */
    public void setNewsListData(JSONObject jsonObject) {
        if (null != jsonObject) {
            try {
                mCurNewsPageVal = (jsonObject.isNull("Page") ? 0 : jsonObject.getInt("Page"));
                mNewsTotalVal   = (jsonObject.isNull("TotalCount") ? 0 : jsonObject.getInt("TotalCount"));
                // 解析新闻数据
                if (!jsonObject.isNull("NewsList")) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<NoticeNewsInfo>>(){}.getType();
                    ArrayList<NoticeNewsInfo> tmpList = gson.fromJson(jsonObject.getJSONArray("NewsList").toString(), type);

                    // a first page replaces the list, later pages are appended
                    if (2 > mCurNewsPageVal) {
                        mNewsList.clear();
                    }

                    mNewsList.addAll(tmpList);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Follows the same rules as setNewsListData but reads "EmailList". The list object is kept and
     * mutated, never replaced.
     */
    public void setEmailsListData(JSONObject jsonObject) {
        if (null != jsonObject) {
            try {
                mCurEmailsPageVal = (jsonObject.isNull("Page") ? 0 : jsonObject.getInt("Page"));
                mEmailsTotalVal   = (jsonObject.isNull("TotalCount") ? 0 : jsonObject.getInt("TotalCount"));
                // 解析邮箱数据
                if (!jsonObject.isNull("EmailList")) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<NoticeEmailsInfo>>(){}.getType();
                    ArrayList<NoticeEmailsInfo> tmpList = gson.fromJson(jsonObject.getJSONArray("EmailList").toString(), type);

                    // a first page replaces the list, later pages are appended
                    if (2 > mCurEmailsPageVal) {
                        mEmailsList.clear();
                    }

                    mEmailsList.addAll(tmpList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private JSONObject getNoticeSessionJSONObject(int nType, int nPage) {
        String userSessionID = UserInfoModel.getInstance().getSessionID();

        HashMap<String, Object> sessionHashMap = new HashMap<>();
        sessionHashMap.put("SessionID", userSessionID);
        sessionHashMap.put("Type", nType);
        sessionHashMap.put("Page", nPage);

        return NetUtils.getOKHtttpPostJSONObject(sessionHashMap);
    }

    /**
     * Only fetches. The caller must pass the response payload to setNewsListData or
     * setEmailsListData for the lists to change.
     */
    public RequestBackInfo getNoticeListFromServer(int nType, int nPage) {
        RequestBackInfo backInfo = null;
        try {
            JSONObject sessionJSONObject = getNoticeSessionJSONObject(nType, nPage);
            String outPostJson = sessionJSONObject.toString();

            String userSessionURL = UserServerHelper.GET_NOTICE_LIST_INFO;
            String resJsonString = UserServerHelper.getInstance().post(userSessionURL, outPostJson);
            backInfo = new RequestBackInfo(resJsonString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return backInfo;
    }

    private JSONObject getLookMsgSessionJSONObject(int nType, int nMsgId) {
        String userSessionID = UserInfoModel.getInstance().getSessionID();

        HashMap<String, Object> sessionHashMap = new HashMap<>();
        sessionHashMap.put("SessionID", userSessionID);
        sessionHashMap.put("Type", nType);
        sessionHashMap.put("ID", nMsgId);

        return NetUtils.getOKHtttpPostJSONObject(sessionHashMap);
    }

    /**
     * Sends the message id under "ID" together with the type. This call and its response leave the
     * local IsRead flags unchanged.
     */
    public RequestBackInfo lookNoticeMsgFromServer(int nType, int nMsgId) {
        RequestBackInfo backInfo = null;
        try {
            JSONObject sessionJSONObject = getLookMsgSessionJSONObject(nType, nMsgId);
            String outPostJson = sessionJSONObject.toString();

            String curSeeURL = UserServerHelper.LOOK_NOTICE_MSG_INFO;
            String resJsonString = UserServerHelper.getInstance().post(curSeeURL, outPostJson);
            backInfo = new RequestBackInfo(resJsonString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return backInfo;
    }

    /**
     * The reward and delete request bodies use the same keys, "SessionID" and "EmailID"; only the
     * endpoint each is posted to differs.
     */
    private JSONObject getEmailRewardSessionJSONObject(int nMsgId) {
        String userSessionID = UserInfoModel.getInstance().getSessionID();

        HashMap<String, Object> sessionHashMap = new HashMap<>();
        sessionHashMap.put("SessionID", userSessionID);
        sessionHashMap.put("EmailID", nMsgId);

        return NetUtils.getOKHtttpPostJSONObject(sessionHashMap);
    }

    public RequestBackInfo getEmailRewardFromServer(int nMsgId) {
        RequestBackInfo backInfo = null;
        try {
            JSONObject sessionJSONObject = getEmailRewardSessionJSONObject(nMsgId);
            String outPostJson = sessionJSONObject.toString();

            String resJsonString = UserServerHelper.getInstance().post(UserServerHelper.GET_NOTICE_REWARD_INFO, outPostJson);
            backInfo = new RequestBackInfo(resJsonString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return backInfo;
    }

    private JSONObject getDeleteRewardSessionJSONObject(int nMsgId) {
        String userSessionID = UserInfoModel.getInstance().getSessionID();

        HashMap<String, Object> sessionHashMap = new HashMap<>();
        sessionHashMap.put("SessionID", userSessionID);
        sessionHashMap.put("EmailID", nMsgId);

        return NetUtils.getOKHtttpPostJSONObject(sessionHashMap);
    }

    /**
     * Does not remove the email from mEmailsList. The local list changes only when a new list
     * response is applied.
     */
    public RequestBackInfo deleteEmailFromServer(int nMsgId) {
        RequestBackInfo backInfo = null;
        try {
            JSONObject sessionJSONObject = getDeleteRewardSessionJSONObject(nMsgId);
            String outPostJson = sessionJSONObject.toString();

            String resJsonString = UserServerHelper.getInstance().post(UserServerHelper.DELETE_NOTICE_MSG_INFO, outPostJson);
            backInfo = new RequestBackInfo(resJsonString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return backInfo;
    }
}
