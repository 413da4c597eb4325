/*
 * Owns the one ZegoLiveRoom, created with the singleton, that CommandUtil and other senders share.
 * refreshUserInfo stores the user in PreferenceUtil and gives the SDK the same normalized values.
 */
package com.galdelor.wwj.Zego;

import com.zego.zegoliveroom.ZegoLiveRoom;

/**
 * 即构sdk管理类：持有整个应用共用的 ZegoLiveRoom 对象，并设置sdk中的用户
 */
public class ZegoApiManager {

    private static ZegoApiManager sInstance = null;

    private ZegoLiveRoom mZegoLiveRoom;

    private ZegoApiManager() {
        // The room object is made exactly once, so every getZegoLiveRoom caller gets this same
        // object.
        mZegoLiveRoom = new ZegoLiveRoom();
    }

    public static ZegoApiManager getInstance() {
        if (sInstance == null) {
            synchronized (ZegoApiManager.class) {
                if (sInstance == null) {
                    sInstance = new ZegoApiManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 登录成功后设置sdk中的用户（登录直播房间前必须设置）
     */
    public void refreshUserInfo(String userID, String userName) {
        PreferenceUtil.getInstance().setUserInfo(userID, userName);
        // The values are read back from PreferenceUtil, so the SDK receives "" where null was
        // passed.
        ZegoLiveRoom.setUser(PreferenceUtil.getInstance().getUserID(), PreferenceUtil.getInstance().getUserName());
    }

    public ZegoLiveRoom getZegoLiveRoom() {
        return mZegoLiveRoom;
    }
}
