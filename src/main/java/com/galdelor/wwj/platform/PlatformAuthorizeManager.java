package com.galdelor.wwj.platform;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.galdelor.wwj.utils.AppLog;
import com.galdelor.wwj.views.ActivityLogin;

import java.util.HashMap;

/**
 * WeChat sign-in for the login screen. The outcome goes to ActivityLogin.handleAuthorizeEvent as an
 * action: 0 signed in (res holds the WeChat profile), 1 error, 2 cancelled.
 */
public class PlatformAuthorizeManager {
    private static final String TAG = PlatformAuthorizeManager.class.getSimpleName();

    private static final int AUTHORIZE_SUCCESS = 0;
    private static final int AUTHORIZE_ERROR = 1;
    private static final int AUTHORIZE_CANCEL = 2;

    private ActivityLogin mActivity;

    private PlatformActionListener mListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            mActivity.handleAuthorizeEvent(AUTHORIZE_SUCCESS, platform, res);
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            AppLog.e(TAG, "authorize failed: " + throwable);
            mActivity.handleAuthorizeEvent(AUTHORIZE_ERROR, platform, null);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            mActivity.handleAuthorizeEvent(AUTHORIZE_CANCEL, platform, null);
        }
    };

    public PlatformAuthorizeManager(ActivityLogin activity) {
        mActivity = activity;
    }

    /**
     * Starts the WeChat sign-in; the answer arrives later on the main thread.
     */
    public void getUserInfoFromWX() {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(mListener);
        wechat.authorize();
    }
}
