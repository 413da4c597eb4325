// Stand-in for ShareSDK's WeChat callback activity: the base of the app's wxapi.WXEntryActivity,
// which answers the messages WeChat sends to the app.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public abstract class WechatHandlerActivity extends Activity {

    /** WeChat asks the app for a message to send. */
    public abstract void onGetMessageFromWXReq(WXMediaMessage msg);

    /** WeChat shows a message that came from the app. */
    public abstract void onShowMessageFromWXReq(WXMediaMessage msg);
}
