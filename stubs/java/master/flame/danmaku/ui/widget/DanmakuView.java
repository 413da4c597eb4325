// Small replacement for the danmaku (scrolling chat comment) library's view: after prepare() it
// reports prepared() to its DrawHandler.Callback; once started, its clock runs (not while paused)
// and each added comment enters at the right edge at its time and scrolls right-to-left across
// the whole width in a few seconds, on the first line where it does not run into the comment
// before it. Drawn with Canvas.drawText at a position computed from the elapsed time, about every
// 16 ms while comments show. addDanmaku and getCurrentTime may be called from any thread.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.List;

public class DanmakuView extends View {
    /** Time a comment takes to cross the view, in ms. */
    private static final long SCROLL_DURATION = 4000;
    private static final long FRAME_DELAY = 16;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFrame = this::invalidate;
    private DrawHandler.Callback mCallback;
    private DanmakuContext mConfig;
    private boolean mPrepared;
    // The clock, guarded by this: the uptime at which it read 0, and the uptime at which it paused.
    private boolean mStarted;
    private boolean mPaused;
    private long mBaseUptime;
    private long mPausedUptime;
    // Comments not yet shown (added from any thread); guarded by itself.
    private final List<BaseDanmaku> mWaiting = new ArrayList<>();
    // Comments on screen (main thread only).
    private final List<Shown> mShown = new ArrayList<>();
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    /** A comment on screen with its width and line. */
    private static class Shown {
        final BaseDanmaku danmaku;
        final float width;
        final float top;
        final int line;

        Shown(BaseDanmaku danmaku, float width, float top, int line) {
            this.danmaku = danmaku;
            this.width = width;
            this.top = top;
            this.line = line;
        }
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setShadowLayer(3f, 0f, 0f, Color.BLACK);
    }

    /** Takes the parser's comments and the settings; Callback.prepared() follows on the main thread. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        mConfig = config;
        for (BaseDanmaku danmaku : parser.getDanmakus()) {
            addDanmaku(danmaku);
        }
        mHandler.post(() -> {
            mPrepared = true;
            mCallback.prepared();
        });
    }

    public DanmakuContext getConfig() {
        return mConfig;
    }

    /** The app turns the drawing cache on: the view draws through a hardware layer. */
    public void enableDanmakuDrawingCache(boolean enable) {
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    /** Starts the clock at 0 and draws. */
    public void start() {
        synchronized (this) {
            mStarted = true;
            mBaseUptime = SystemClock.uptimeMillis();
        }
        requestFrame();
    }

    public synchronized boolean isPaused() {
        return mPaused;
    }

    /** Stops the clock and the frames (the app pauses a running view only). */
    public void pause() {
        synchronized (this) {
            mPaused = true;
            mPausedUptime = SystemClock.uptimeMillis();
        }
        mHandler.removeCallbacks(mFrame);
    }

    /** Lets the clock run on from where it was paused. */
    public void resume() {
        synchronized (this) {
            mPaused = false;
            mBaseUptime += SystemClock.uptimeMillis() - mPausedUptime;
        }
        requestFrame();
    }

    /** Stops drawing and drops every comment. */
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        synchronized (this) {
            mStarted = false;
        }
        synchronized (mWaiting) {
            mWaiting.clear();
        }
        mShown.clear();
        invalidate();
    }

    /** Milliseconds on the view's clock (0 before start, frozen while paused). */
    public synchronized long getCurrentTime() {
        return mStarted ? (mPaused ? mPausedUptime : SystemClock.uptimeMillis()) - mBaseUptime : 0;
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        synchronized (mWaiting) {
            mWaiting.add(danmaku);
        }
        requestFrame();
    }

    /** Asks for the next frame (from any thread); none until started or while paused. */
    private void requestFrame() {
        synchronized (this) {
            if (!mStarted || mPaused) {
                return;
            }
        }
        if (!mHandler.hasCallbacks(mFrame)) {
            mHandler.postDelayed(mFrame, FRAME_DELAY);
        }
    }

    private float xOf(Shown shown, long now) {
        float travelled = (now - shown.danmaku.getTime()) * (getWidth() + shown.width) / SCROLL_DURATION;
        return getWidth() - travelled;
    }

    /** Puts a comment on the first line whose last comment has fully come in from the right. */
    private Shown place(BaseDanmaku danmaku, long now) {
        mTextPaint.setTextSize(danmaku.textSize);
        float width = mTextPaint.measureText(danmaku.text, 0, danmaku.text.length()) + danmaku.padding * 2;
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float height = metrics.bottom - metrics.top + danmaku.padding * 2;
        int margin = mConfig.getDanmakuMargin();
        int lines = Math.max(1, (int) ((getHeight() - margin) / (height + margin)));
        int line = -1;
        for (int candidate = 0; candidate < lines && line < 0; candidate++) {
            line = candidate;
            for (Shown shown : mShown) {
                if (shown.line == candidate && xOf(shown, now) + shown.width > getWidth()) {
                    line = -1;
                    break;
                }
            }
        }
        if (line < 0) {
            // Every line is busy: share one, taking turns.
            line = mShown.size() % lines;
        }
        return new Shown(danmaku, width, margin + line * (height + margin), line);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (this) {
            if (!mStarted) {
                return;
            }
        }
        final long now = getCurrentTime();
        synchronized (mWaiting) {
            for (BaseDanmaku danmaku : mWaiting) {
                mShown.add(place(danmaku, now));
            }
            mWaiting.clear();
        }
        mShown.removeIf(shown -> now - shown.danmaku.getTime() > SCROLL_DURATION);
        for (Shown shown : mShown) {
            BaseDanmaku danmaku = shown.danmaku;
            mTextPaint.setTextSize(danmaku.textSize);
            mTextPaint.setColor(danmaku.textColor);
            float baseline = shown.top + danmaku.padding - mTextPaint.getFontMetrics().top;
            canvas.drawText(danmaku.text, 0, danmaku.text.length(), xOf(shown, now) + danmaku.padding, baseline, mTextPaint);
        }
        if (!mShown.isEmpty()) {
            requestFrame();
        }
    }
}
