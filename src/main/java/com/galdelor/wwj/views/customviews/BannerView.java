package com.galdelor.wwj.views.customviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.galdelor.wwj.adapters.BannerAdapter;

import java.util.List;

/**
 * Banner of the hall's activities: an endless pager over the given views (BannerAdapter) that,
 * when looping, moves on to the next view every few seconds.
 */
public class BannerView extends FrameLayout {

    private static final long LOOP_INTERVAL_MS = 3000;
    /**
     * The pager starts this many rounds in, so the first view can also be reached by swiping back.
     */
    private static final int START_ROUNDS = 100;

    /**
     * Adapter of the current views, null while there are none; item clicks are set on it.
     */
    public BannerAdapter mBannerAdapter;

    private ViewPager mViewPager;
    private boolean mIsLoop = false;

    private Runnable mLoopTask = new Runnable() {
        @Override
        public void run() {
            if (mBannerAdapter != null) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            }
            scheduleLoop();
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows these views, replacing the ones before; an empty list leaves the banner empty.
     */
    public void setViewList(List<View> viewList) {
        if (viewList == null || viewList.isEmpty()) {
            mBannerAdapter = null;
            mViewPager.setAdapter(null);
            return;
        }
        mBannerAdapter = new BannerAdapter(viewList);
        mViewPager.setAdapter(mBannerAdapter);
        mViewPager.setCurrentItem(viewList.size() * START_ROUNDS, false);
    }

    /**
     * Turns the automatic moving on or off.
     */
    public void startLoop(boolean isLoop) {
        mIsLoop = isLoop;
        scheduleLoop();
    }

    private void scheduleLoop() {
        removeCallbacks(mLoopTask);
        if (mIsLoop) {
            postDelayed(mLoopTask, LOOP_INTERVAL_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mLoopTask);
        super.onDetachedFromWindow();
    }
}
