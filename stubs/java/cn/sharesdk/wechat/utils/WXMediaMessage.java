// Stand-in for the WeChat message type ShareSDK hands to WechatHandlerActivity: a message and its media.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    /** The media the message carries, e.g. a WXAppExtendObject. */
    public Object mediaObject;
}
