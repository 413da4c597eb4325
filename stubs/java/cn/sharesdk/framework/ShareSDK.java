// Stand-in for the ShareSDK entry point: hands out the stand-in WeChat platforms by name.
package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    /** A new platform for the name, Wechat.NAME or WechatMoments.NAME. */
    public static Platform getPlatform(String name) {
        return Wechat.NAME.equals(name) ? new Wechat() : new WechatMoments();
    }
}
