// Stand-in for the WeChat app-extension media: information an app passes to itself through WeChat.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {

    public String extInfo;
}
