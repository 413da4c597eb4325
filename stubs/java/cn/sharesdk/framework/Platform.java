// Stand-in for the ShareSDK platform: a plain WeChat sign-in and share without the WeChat app.
// Signing in completes with the profile held in the system property "wwj.wechat.user" (a JSON
// object: openid, unionid, nickname, headimgurl, sex) and fails without it; sharing completes.
// Results reach the listener later, on the main looper, as from a real SDK.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public abstract class Platform {

    private static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_SHARE = 2;

    /** Content type of an image share; the same number as WechatApi's image share type. */
    public static final int SHARE_IMAGE = 2;

    private PlatformActionListener mListener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /** Signs the user in; the listener gets the user's profile as res. */
    public void authorize() {
        try {
            JSONObject json = new JSONObject(System.getProperty("wwj.wechat.user", ""));
            HashMap<String, Object> res = new HashMap<String, Object>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                res.put(key, json.get(key));
            }
            report(ACTION_AUTHORIZING, res, null);
        } catch (JSONException e) {
            report(ACTION_AUTHORIZING, null, e);
        }
    }

    public void share(ShareParams params) {
        report(ACTION_SHARE, new HashMap<String, Object>(), null);
    }

    private void report(final int action, final HashMap<String, Object> res, final Throwable error) {
        final PlatformActionListener listener = mListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) {
                listener.onComplete(this, action, res);
            } else {
                listener.onError(this, action, error);
            }
        });
    }

    /** What to share (an image, as the app shares); the stand-in's share keeps none of it. */
    public static class ShareParams {

        public void setShareType(int shareType) {
        }

        public void setContentType(int contentType) {
        }

        public void setImageData(Bitmap imageData) {
        }
    }
}
