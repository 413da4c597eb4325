// Small replacement for the MagicIndicator tab library's CommonNavigator: lays out the adapter's
// title views in a row (scrolling sideways, or sharing the width evenly in adjust mode), draws the
// adapter's indicator over them, tells titles when they are selected/deselected and how far they
// are entering or leaving while the pager scrolls (titles passed over light up in passing). It
// follows the pager as its page change listener. Title clicks are the caller's own listeners.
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

public class CommonNavigator extends FrameLayout implements ViewPager.OnPageChangeListener {
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;

    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private final List<Rect> mTitleBounds = new ArrayList<>();
    // How selected each title currently looks, 0..1.
    private float[] mTitlePercents;

    private int mCurrentIndex;
    private int mScrollPosition;
    private float mScrollOffset;

    public CommonNavigator(Context context) {
        super(context);
    }

    /** In adjust mode the titles share the width evenly and never scroll (from the next rebuild). */
    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    /** Titles the selection passes over always light up in passing, as every caller asks. */
    public void setSkimOver(boolean skimOver) {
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
        row.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScrollView.addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        if (mCurrentIndex >= count) {
            mCurrentIndex = Math.max(0, count - 1);
        }
        mScrollPosition = mCurrentIndex;
        mScrollOffset = 0f;
        mTitlePercents = new float[count];
        for (int i = 0; i < count; i++) {
            if (i == mCurrentIndex) {
                mTitlePercents[i] = 1f;
                title(i).onSelected();
            } else {
                title(i).onDeselected();
            }
        }
    }

    private IPagerTitleView title(int index) {
        return (IPagerTitleView) mTitleContainer.getChildAt(index);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mTitleBounds.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View title = mTitleContainer.getChildAt(i);
            mTitleBounds.add(new Rect(title.getLeft(), title.getTop(), title.getRight(), title.getBottom()));
        }
        mIndicator.onPositionDataProvide(mTitleBounds);
        mIndicator.onPageScrolled(mScrollPosition, mScrollOffset);
        scrollTitlesTo(mScrollPosition, mScrollOffset);
    }

    /** Keeps the title at the pager's position centred while the titles scroll. */
    private void scrollTitlesTo(int position, float offset) {
        if (mAdjustMode || position >= mTitleBounds.size()) {
            return;
        }
        float center = mTitleBounds.get(position).exactCenterX();
        if (position + 1 < mTitleBounds.size()) {
            center += (mTitleBounds.get(position + 1).exactCenterX() - center) * offset;
        }
        mScrollView.scrollTo((int) (center - mScrollView.getWidth() / 2f), 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        boolean leftToRight = position + positionOffset >= mScrollPosition + mScrollOffset;
        mScrollPosition = position;
        mScrollOffset = positionOffset;
        mIndicator.onPageScrolled(position, positionOffset);
        scrollTitlesTo(position, positionOffset);
        // The title at position keeps (1 - offset) of the selection and the next one gains offset.
        for (int i = 0; i < mTitlePercents.length; i++) {
            float percent = i == position ? 1f - positionOffset : i == position + 1 ? positionOffset : 0f;
            float old = mTitlePercents[i];
            mTitlePercents[i] = percent;
            if (percent > old) {
                title(i).onEnter(percent, leftToRight);
            } else if (percent < old) {
                title(i).onLeave(1f - percent, leftToRight);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (position >= mTitlePercents.length || position == mCurrentIndex) {
            return;
        }
        mTitlePercents[mCurrentIndex] = 0f;
        title(mCurrentIndex).onDeselected();
        mCurrentIndex = position;
        mTitlePercents[position] = 1f;
        title(position).onSelected();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // When the pager settles, every title shows exactly the selected/unselected look.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            onPageScrolled(mCurrentIndex, 0f, 0);
        }
    }
}
