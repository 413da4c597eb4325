// Small replacement for the danmaku (scrolling chat comment) library's view: after prepare() it
// reports prepared() to its DrawHandler.Callback; once started, each added comment enters at the
// right edge at its time and scrolls right-to-left across the whole width in a few seconds, on the
// first line where it does not run into the comment before it. Drawn with Canvas.drawText at a
// position computed from the elapsed time. addDanmaku may be called from any thread.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DanmakuView extends View {
    /** Time a comment takes to cross the view, in ms. */
    private static final long SCROLL_DURATION = 4000;
    private static final float DEFAULT_TEXT_SIZE = 25f;

    private final DrawHandler mDrawHandler;
    private DanmakuContext mConfig;
    // Comments not yet shown (added from any thread); guarded by itself.
    private final List<BaseDanmaku> mWaiting = new ArrayList<>();
    // Comments on screen (main thread only).
    private final List<Shown> mShown = new ArrayList<>();
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBox = new RectF();

    /** A comment on screen with its size and line. */
    private static class Shown {
        final BaseDanmaku danmaku;
        final float width;
        final float height;
        final float top;
        final int line;

        Shown(BaseDanmaku danmaku, float width, float height, float top, int line) {
            this.danmaku = danmaku;
            this.width = width;
            this.height = height;
            this.top = top;
            this.line = line;
        }
    }

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDrawHandler = new DrawHandler(Looper.getMainLooper(), this);
        mTextPaint.setShadowLayer(3f, 0f, 0f, Color.BLACK);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2f);
    }

    /** Takes the parser's comments and the settings; Callback.prepared() follows on the main thread. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        mConfig = config;
        synchronized (mWaiting) {
            mWaiting.clear();
            IDanmakus danmakus = parser == null ? null : parser.getDanmakus();
            if (danmakus != null) {
                for (BaseDanmaku danmaku : danmakus) {
                    mWaiting.add(danmaku);
                }
            }
        }
        mShown.clear();
        mDrawHandler.prepare();
    }

    public DanmakuContext getConfig() {
        return mConfig;
    }

    /** Draws through a hardware layer when enabled. */
    public void enableDanmakuDrawingCache(boolean enable) {
        setLayerType(enable ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE, null);
    }

    public void setCallback(DrawHandler.Callback callback) {
        mDrawHandler.setCallback(callback);
    }

    public void start() {
        mDrawHandler.start();
    }

    public boolean isPrepared() {
        return mDrawHandler.isPrepared();
    }

    public boolean isPaused() {
        return mDrawHandler.isPaused();
    }

    public void pause() {
        mDrawHandler.pause();
    }

    public void resume() {
        mDrawHandler.resume();
    }

    /** Stops drawing and drops every comment. */
    public void release() {
        mDrawHandler.quit();
        synchronized (mWaiting) {
            mWaiting.clear();
        }
        mShown.clear();
        postInvalidate();
    }

    /** Milliseconds on the view's clock (0 before start, frozen while paused). */
    public long getCurrentTime() {
        return mDrawHandler.getCurrentTime();
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        if (danmaku == null) {
            return;
        }
        synchronized (mWaiting) {
            mWaiting.add(danmaku);
        }
        mDrawHandler.requestFrame();
    }

    private void applyStyle(BaseDanmaku danmaku) {
        mTextPaint.setTextSize(danmaku.textSize > 0 ? danmaku.textSize : DEFAULT_TEXT_SIZE);
        mTextPaint.setColor(danmaku.textColor);
    }

    private float xOf(Shown shown, long now) {
        float travelled = (now - shown.danmaku.getTime()) * (getWidth() + shown.width) / SCROLL_DURATION;
        return getWidth() - travelled;
    }

    /** Puts a comment on the first line whose last comment has fully come in from the right. */
    private Shown place(BaseDanmaku danmaku, long now) {
        applyStyle(danmaku);
        CharSequence text = danmaku.text == null ? "" : danmaku.text;
        float width = mTextPaint.measureText(text, 0, text.length()) + danmaku.padding * 2;
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float height = metrics.bottom - metrics.top + danmaku.padding * 2;
        int margin = mConfig == null ? 0 : mConfig.getDanmakuMargin();
        int lines = Math.max(1, (int) ((getHeight() - margin) / (height + margin)));
        int line = -1;
        for (int candidate = 0; candidate < lines && line < 0; candidate++) {
            boolean free = true;
            for (Shown shown : mShown) {
                if (shown.line == candidate && xOf(shown, now) + shown.width > getWidth()) {
                    free = false;
                    break;
                }
            }
            if (free) {
                line = candidate;
            }
        }
        if (line < 0) {
            // Every line is busy: share one, taking turns.
            line = mShown.size() % lines;
        }
        return new Shown(danmaku, width, height, margin + line * (height + margin), line);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mDrawHandler.isStarted()) {
            return;
        }
        long now = mDrawHandler.getCurrentTime();
        DrawHandler.Callback callback = mDrawHandler.getCallback();

        List<BaseDanmaku> due = new ArrayList<>();
        boolean waiting;
        synchronized (mWaiting) {
            Iterator<BaseDanmaku> it = mWaiting.iterator();
            while (it.hasNext()) {
                BaseDanmaku danmaku = it.next();
                if (danmaku.getTime() <= now) {
                    due.add(danmaku);
                    it.remove();
                }
            }
            waiting = !mWaiting.isEmpty();
        }
        for (BaseDanmaku danmaku : due) {
            mShown.add(place(danmaku, now));
            if (callback != null) {
                callback.danmakuShown(danmaku);
            }
        }

        boolean hadShown = !mShown.isEmpty();
        Iterator<Shown> it = mShown.iterator();
        while (it.hasNext()) {
            Shown shown = it.next();
            if (now - shown.danmaku.getTime() > SCROLL_DURATION) {
                it.remove();
                continue;
            }
            drawDanmaku(canvas, shown, xOf(shown, now));
        }

        if (!mShown.isEmpty() || waiting) {
            mDrawHandler.requestFrame();
        } else if (hadShown && callback != null) {
            callback.drawingFinished();
        }
    }

    private void drawDanmaku(Canvas canvas, Shown shown, float x) {
        BaseDanmaku danmaku = shown.danmaku;
        applyStyle(danmaku);
        CharSequence text = danmaku.text == null ? "" : danmaku.text;
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float baseline = shown.top + danmaku.padding - metrics.top;
        canvas.drawText(text, 0, text.length(), x + danmaku.padding, baseline, mTextPaint);
        if (danmaku.borderColor != 0) {
            mBorderPaint.setColor(danmaku.borderColor);
            mBox.set(x, shown.top, x + shown.width, shown.top + shown.height);
            canvas.drawRect(mBox, mBorderPaint);
        }
    }
}
