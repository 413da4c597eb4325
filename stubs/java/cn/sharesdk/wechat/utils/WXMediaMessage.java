// Stand-in for the WeChat message type ShareSDK hands to WechatHandlerActivity: a message and its media.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    /** The kinds of media a message can carry. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
