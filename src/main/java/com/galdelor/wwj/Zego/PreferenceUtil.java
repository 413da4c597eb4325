/*
 * Keeps the current SDK user's ID and name in a lazily created singleton, with both values
 * normalized so readers never get null.
 */
package com.galdelor.wwj.Zego;

/**
 * 直播房间里的当前用户（即构sdk中的用户），由 ZegoApiManager.refreshUserInfo 在登录成功后设置。
 * 娃娃机发来的玩家ID与 getUserID 比较，判断消息是否是发给自己的。
 */
public class PreferenceUtil {

    private static PreferenceUtil sInstance = null;

    /**
     * Both stay empty until setUserInfo is called after login.
     */
    private String mUserID = "";
    private String mUserName = "";

    private PreferenceUtil() {
    }

    public static PreferenceUtil getInstance() {
        if (sInstance == null) {
            synchronized (PreferenceUtil.class) {
                if (sInstance == null) {
                    sInstance = new PreferenceUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * 未设置时为空串（不会是 null）
     */
    public String getUserID() {
        return mUserID;
    }

    public String getUserName() {
        return mUserName;
    }

    /**
     * Each call replaces both fields together. An empty string is stored as given.
     */
    public void setUserInfo(String userID, String userName) {
        mUserID = userID == null ? "" : userID;
        mUserName = userName == null ? "" : userName;
    }
}
