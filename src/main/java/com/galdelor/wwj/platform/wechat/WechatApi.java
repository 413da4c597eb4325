/*
 * Sends share requests through ShareSDK. Each public shareX helper differs only in the share-type
 * code it forwards to shareDifferType. That method looks up the platform by name, writes the code
 * into the caller's ShareParams, registers the listener, and then starts the share. The class
 * keeps no state, so every call stands on its own.
 */
package com.galdelor.wwj.platform.wechat;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class WechatApi {

    public WechatApi() {
    }

    /**
     * Forwards the literal code 1. The codes used by these wrappers are passed to ShareSDK
     * unchanged, so changing one changes how ShareSDK treats the share.
     */
    public static void shareText(String destName,
                                 PlatformActionListener listener,
                                 Platform.ShareParams params) {
        shareDifferType(destName, 1, listener, params);
    }

    public static void shareImage(String destName,
                                  PlatformActionListener listener,
                                  Platform.ShareParams params) {
        shareDifferType(destName, Platform.SHARE_IMAGE, listener, params);
    }

    public static void shareMusic(String destName,
                                  PlatformActionListener listener,
                                  Platform.ShareParams params) {
        shareDifferType(destName, 5, listener, params);
    }

    public static void shareVideo(String destName,
                                  PlatformActionListener listener,
                                  Platform.ShareParams params) {
        shareDifferType(destName, 6, listener, params);
    }

    public static void shareWebpager(String destName,
                                     PlatformActionListener listener,
                                     Platform.ShareParams params) {
        shareDifferType(destName, 4, listener, params);
    }

    public static void shareFile(String destName,
                                 PlatformActionListener listener,
                                 Platform.ShareParams params) {
        shareDifferType(destName, 8, listener, params);
    }

    public static void shareEmoji(String destName,
                                  PlatformActionListener listener,
                                  Platform.ShareParams params) {
        shareDifferType(destName, 9, listener, params);
    }

    /**
     * Common path for every wrapper above; a caller can also use it directly to pass any
     * share-type code.
     */
    public static void shareDifferType(String destName,
                                       int type,
                                       PlatformActionListener listener,
                                       Platform.ShareParams params) {
        Platform platform = ShareSDK.getPlatform(destName);
        // Overwrites any share type already set, and the change is visible to the caller, since
        // the same params object is used.
        params.setShareType(type);
        // Registered before share is called, so the result of this share is reported to the given
        // listener.
        platform.setPlatformActionListener(listener);
        platform.share(params);

    }
}
