// Small replacement for the danmaku library's draw handler: the DanmakuView's clock and frame
// driver on the main thread. It reports "prepared" to the Callback, counts the time since start()
// (not counting paused time) and, while frames are requested, redraws the view about every 16 ms,
// handing the time to Callback.updateTimer.
package master.flame.danmaku.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler extends Handler {

    public interface Callback {
        /** The view is prepared; start() may be called. */
        void prepared();

        /** Called on every frame with the current clock time. */
        void updateTimer(DanmakuTimer timer);

        /** The comment has just come into view. */
        void danmakuShown(BaseDanmaku danmaku);

        /** Every comment has scrolled out and none is waiting. */
        void drawingFinished();
    }

    private static final int MSG_PREPARE = 1;
    private static final int MSG_FRAME = 2;
    private static final long FRAME_DELAY = 16;

    private final View mView;
    private final DanmakuTimer mTimer = new DanmakuTimer();
    private Callback mCallback;
    private boolean mPrepared;
    private boolean mStarted;
    private boolean mPaused;
    // Uptime at which the clock read 0, and the uptime at which it was paused.
    private long mBaseUptime;
    private long mPausedUptime;

    public DrawHandler(Looper looper, View view) {
        super(looper);
        mView = view;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public Callback getCallback() {
        return mCallback;
    }

    /** Reports prepared() on the handler's thread, after the caller's current work. */
    public void prepare() {
        removeMessages(MSG_PREPARE);
        sendEmptyMessage(MSG_PREPARE);
    }

    public synchronized boolean isPrepared() {
        return mPrepared;
    }

    public synchronized boolean isStarted() {
        return mStarted;
    }

    public synchronized boolean isPaused() {
        return mPaused;
    }

    /** Starts the clock at 0 and draws. */
    public void start() {
        synchronized (this) {
            mStarted = true;
            mPaused = false;
            mBaseUptime = SystemClock.uptimeMillis();
        }
        requestFrame();
    }

    /** Stops the clock and the frames. */
    public void pause() {
        synchronized (this) {
            if (!mStarted || mPaused) {
                return;
            }
            mPaused = true;
            mPausedUptime = SystemClock.uptimeMillis();
        }
        removeMessages(MSG_FRAME);
    }

    /** Lets the clock run on from where it was paused. */
    public void resume() {
        synchronized (this) {
            if (!mPaused) {
                return;
            }
            mPaused = false;
            mBaseUptime += SystemClock.uptimeMillis() - mPausedUptime;
        }
        requestFrame();
    }

    /** Stops everything; the view must be prepared again to be used. */
    public void quit() {
        synchronized (this) {
            mPrepared = false;
            mStarted = false;
            mPaused = false;
        }
        removeCallbacksAndMessages(null);
    }

    /** Milliseconds on the clock: 0 before start(), frozen while paused. */
    public synchronized long getCurrentTime() {
        if (!mStarted) {
            return 0;
        }
        return (mPaused ? mPausedUptime : SystemClock.uptimeMillis()) - mBaseUptime;
    }

    /** Asks for the next frame (from any thread); ignored until started or while paused. */
    public void requestFrame() {
        synchronized (this) {
            if (!mStarted || mPaused) {
                return;
            }
        }
        if (!hasMessages(MSG_FRAME)) {
            sendEmptyMessageDelayed(MSG_FRAME, FRAME_DELAY);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PREPARE:
                synchronized (this) {
                    mPrepared = true;
                }
                if (mCallback != null) {
                    mCallback.prepared();
                }
                break;
            case MSG_FRAME:
                mTimer.currMillisecond = getCurrentTime();
                if (mCallback != null) {
                    mCallback.updateTimer(mTimer);
                }
                mView.invalidate();
                break;
            default:
                break;
        }
    }
}
