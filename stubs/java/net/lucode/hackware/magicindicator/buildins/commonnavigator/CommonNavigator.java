// Small replacement for the MagicIndicator tab library's CommonNavigator: lays out the adapter's
// title views in a row (scrolling sideways, or sharing the width evenly in adjust mode), draws the
// adapter's indicator over them, tells titles when they are selected/deselected and how far they
// are entering or leaving while the pager scrolls. Title clicks are the caller's own listeners.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private boolean mSkimOver;

    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private final List<Rect> mTitleBounds = new ArrayList<>();
    // How selected each title currently looks, 0..1.
    private float[] mTitlePercents = new float[0];

    private int mCurrentIndex;
    private int mLastIndex;
    private int mScrollPosition;
    private float mScrollOffset;

    public CommonNavigator(Context context) {
        super(context);
    }

    /** In adjust mode the titles share the width evenly and never scroll. */
    public void setAdjustMode(boolean adjustMode) {
        if (mAdjustMode != adjustMode) {
            mAdjustMode = adjustMode;
            if (mAdapter != null) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * With skim over, titles the selection passes over while the pager scrolls across several
     * pages light up in passing; without it only the old and the new selection change.
     */
    public void setSkimOver(boolean skimOver) {
        mSkimOver = skimOver;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        notifyDataSetChanged();
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    /** Rebuilds every title and the indicator from the adapter. */
    public void notifyDataSetChanged() {
        removeAllViews();
        mTitleBounds.clear();
        mIndicator = null;
        mTitleContainer = null;
        if (mAdapter == null) {
            mTitlePercents = new float[0];
            return;
        }
        Context context = getContext();
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        mScrollView.setFillViewport(true);

        FrameLayout row = new FrameLayout(context);
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        row.addView(mTitleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = (View) mAdapter.getTitleView(context, i);
            LinearLayout.LayoutParams lp = mAdjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mTitleContainer.addView(title, lp);
        }
        mIndicator = mAdapter.getIndicator(context);
        if (mIndicator instanceof View) {
            row.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mScrollView.addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        if (mCurrentIndex >= count) {
            mCurrentIndex = Math.max(0, count - 1);
        }
        mLastIndex = mCurrentIndex;
        mScrollPosition = mCurrentIndex;
        mScrollOffset = 0f;
        mTitlePercents = new float[count];
        for (int i = 0; i < count; i++) {
            if (i == mCurrentIndex) {
                mTitlePercents[i] = 1f;
                title(i).onSelected(i, count);
            } else {
                title(i).onDeselected(i, count);
            }
        }
    }

    private IPagerTitleView title(int index) {
        return (IPagerTitleView) mTitleContainer.getChildAt(index);
    }

    private int titleCount() {
        return mTitleContainer == null ? 0 : mTitleContainer.getChildCount();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mTitleContainer == null) {
            return;
        }
        mTitleBounds.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View title = mTitleContainer.getChildAt(i);
            mTitleBounds.add(new Rect(title.getLeft(), title.getTop(), title.getRight(), title.getBottom()));
        }
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mTitleBounds);
            mIndicator.onPageScrolled(mScrollPosition, mScrollOffset, 0);
        }
        scrollTitlesTo(mScrollPosition, mScrollOffset);
    }

    /** Keeps the title at the pager's position centred while the titles scroll. */
    private void scrollTitlesTo(int position, float offset) {
        if (mAdjustMode || mScrollView == null || position < 0 || position >= mTitleBounds.size()) {
            return;
        }
        float center = mTitleBounds.get(position).exactCenterX();
        if (position + 1 < mTitleBounds.size()) {
            center += (mTitleBounds.get(position + 1).exactCenterX() - center) * offset;
        }
        mScrollView.scrollTo((int) (center - mScrollView.getWidth() / 2f), 0);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = titleCount();
        if (count == 0) {
            return;
        }
        boolean leftToRight = position + positionOffset >= mScrollPosition + mScrollOffset;
        mScrollPosition = position;
        mScrollOffset = positionOffset;
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        scrollTitlesTo(position, positionOffset);
        // The title at position keeps (1 - offset) of the selection and the next one gains offset.
        for (int i = 0; i < count; i++) {
            if (!mSkimOver && i != mCurrentIndex && i != mLastIndex) {
                continue;
            }
            float percent = 0f;
            if (i == position) {
                percent = 1f - positionOffset;
            } else if (i == position + 1) {
                percent = positionOffset;
            }
            setTitlePercent(i, count, percent, leftToRight);
        }
    }

    private void setTitlePercent(int index, int count, float percent, boolean leftToRight) {
        float old = mTitlePercents[index];
        if (old == percent) {
            return;
        }
        mTitlePercents[index] = percent;
        if (percent > old) {
            title(index).onEnter(index, count, percent, leftToRight);
        } else {
            title(index).onLeave(index, count, 1f - percent, leftToRight);
        }
    }

    public void onPageSelected(int position) {
        int count = titleCount();
        if (position < 0 || position >= count || position == mCurrentIndex) {
            return;
        }
        mLastIndex = mCurrentIndex;
        mCurrentIndex = position;
        mTitlePercents[mLastIndex] = 0f;
        title(mLastIndex).onDeselected(mLastIndex, count);
        mTitlePercents[mCurrentIndex] = 1f;
        title(mCurrentIndex).onSelected(mCurrentIndex, count);
    }

    public void onPageScrollStateChanged(int state) {
        // When the pager settles, every title shows exactly the selected/unselected look.
        if (state == ViewPager.SCROLL_STATE_IDLE && titleCount() > 0) {
            onPageScrolled(mCurrentIndex, 0f, 0);
        }
    }
}
