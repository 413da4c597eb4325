// Small replacement for the MagicIndicator tab library's line indicator: a rounded line of
// setLineWidth along the bottom of the tab bar, centred under the selected title and sliding
// towards the next title as the pager scrolls (MODE_EXACTLY, the one mode the app uses).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line has the width set by setLineWidth, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    private List<Rect> mTitleBounds = new ArrayList<>();
    private float mLineWidth;
    private final float mLineHeight;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = UIUtil.dip2px(context, 3);
    }

    /** MODE_EXACTLY, as the app sets. */
    public void setMode(int mode) {
    }

    /** Line width in pixels. */
    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    /** The line's colour (the app gives one). */
    public void setColors(int... colors) {
        mPaint.setColor(colors[0]);
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds) {
        mTitleBounds = titleBounds;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        if (mTitleBounds.isEmpty()) {
            return;
        }
        int last = mTitleBounds.size() - 1;
        float from = mTitleBounds.get(Math.min(position, last)).exactCenterX();
        float center = from + (mTitleBounds.get(Math.min(position + 1, last)).exactCenterX() - from) * positionOffset;
        mLineRect.set(center - mLineWidth / 2f, getHeight() - mLineHeight, center + mLineWidth / 2f, getHeight());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(mLineRect, mLineHeight / 2f, mLineHeight / 2f, mPaint);
    }
}
