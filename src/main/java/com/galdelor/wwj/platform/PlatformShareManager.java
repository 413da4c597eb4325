package com.galdelor.wwj.platform;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.galdelor.wwj.platform.wechat.WechatApi;

/**
 * Sharing to the WeChat platforms (Wechat.NAME for friends, WechatMoments.NAME for moments)
 * through WechatApi. The listener hears how the share ended.
 */
public class PlatformShareManager {

    public void shareImage(String platformName, PlatformActionListener listener, Platform.ShareParams params) {
        WechatApi.shareImage(platformName, listener, params);
    }
}
