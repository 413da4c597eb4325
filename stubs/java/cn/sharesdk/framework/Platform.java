// Stand-in for the ShareSDK platform: a plain WeChat sign-in and share without the WeChat app.
// Signing in completes with the profile held in the system property "wwj.wechat.user" (a JSON
// object: openid, unionid, nickname, headimgurl, sex) and fails without it; sharing completes (an
// image share needs its image).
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

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 2;

    /** Content type of an image share; the same number as WechatApi's image share type. */
    public static final int SHARE_IMAGE = 2;

    public static final String USER_PROPERTY = "wwj.wechat.user";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private PlatformActionListener mListener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /** Signs the user in; the listener gets the user's profile as res. */
    public void authorize() {
        String profile = System.getProperty(USER_PROPERTY);
        if (profile == null || profile.trim().isEmpty()) {
            reportError(ACTION_AUTHORIZING, new IllegalStateException("no WeChat user: " + USER_PROPERTY + " is not set"));
            return;
        }
        try {
            JSONObject json = new JSONObject(profile);
            HashMap<String, Object> res = new HashMap<String, Object>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                res.put(key, json.isNull(key) ? null : json.get(key));
            }
            reportComplete(ACTION_AUTHORIZING, res);
        } catch (JSONException e) {
            reportError(ACTION_AUTHORIZING, e);
        }
    }

    /** An image share needs its image; anything else completes. */
    public void share(ShareParams params) {
        if (params.mShareType == SHARE_IMAGE && params.mImageData == null) {
            reportError(ACTION_SHARE, new IllegalArgumentException("image share without image data"));
            return;
        }
        reportComplete(ACTION_SHARE, new HashMap<String, Object>());
    }

    private void reportComplete(final int action, final HashMap<String, Object> res) {
        final PlatformActionListener listener = mListener;
        if (listener != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(Platform.this, action, res);
                }
            });
        }
    }

    private void reportError(final int action, final Throwable error) {
        final PlatformActionListener listener = mListener;
        if (listener != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(Platform.this, action, error);
                }
            });
        }
    }

    /** What to share: its kind (set as share type or content type, one value here) and its image. */
    public static class ShareParams {
        private int mShareType;
        private Bitmap mImageData;

        public void setShareType(int shareType) {
            mShareType = shareType;
        }

        public void setContentType(int contentType) {
            mShareType = contentType;
        }

        public void setImageData(Bitmap imageData) {
            mImageData = imageData;
        }
    }
}
