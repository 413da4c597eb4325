// Small replacement for the pull-to-refresh library's PtrFrameLayout: a FrameLayout around one
// content child (a RecyclerView with a RecyclerAdapterWithHF, or a GridViewWithHeaderAndFooter).
// Pulling the content down past the header, when the PtrHandler allows it, starts a refresh
// (PtrHandler.onRefreshBegin) until refreshComplete(); scrolling the list to its end, or tapping
// the footer made by the ILoadMoreViewFactory, calls the OnLoadMoreListener while load more is
// enabled, until loadMoreComplete(hasMore).
package com.chanven.lib.cptr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter;
import com.chanven.lib.cptr.loadmore.ILoadMoreViewFactory;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

public abstract class PtrFrameLayout extends FrameLayout {
    /** Pulled, but not yet far enough to refresh on release. */
    protected static final int STATUS_PULL = 1;
    /** Pulled far enough: releasing starts a refresh. */
    protected static final int STATUS_RELEASE = 2;
    /** A refresh is running. */
    protected static final int STATUS_REFRESHING = 3;
    /** The refresh ended and the header is going away. */
    protected static final int STATUS_COMPLETE = 4;

    private static final int MOVE_DURATION = 250;
    // The content moves half as far as the finger.
    private static final float RESISTANCE = 2f;

    private final int mTouchSlop;
    private View mHeaderView;
    private PtrHandler mPtrHandler;
    private float mDownY;
    private float mDragStartY;
    private boolean mDragging;
    private boolean mRefreshing;
    private float mOffset;
    private ValueAnimator mOffsetAnimator;

    private OnLoadMoreListener mOnLoadMoreListener;
    private ILoadMoreViewFactory mLoadMoreViewFactory;
    private ILoadMoreViewFactory.ILoadMoreView mLoadMoreView;
    private View mWatchedList;
    private boolean mLoadMoreEnable;
    private boolean mHasMore = true;
    private boolean mLoadingMore;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Puts the refresh header above the content; it shows only while the content is pulled. */
    protected void setHeaderView(View header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        header.setVisibility(INVISIBLE);
        addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Shows the header's text or state for one of the STATUS_* values. */
    protected abstract void onHeaderStatus(View header, int status);

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    /** Ends the refresh started by a pull and slides the content back up. */
    public void refreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            onHeaderStatus(mHeaderView, STATUS_COMPLETE);
        }
        if (!mDragging) {
            animateOffsetTo(0);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
        watchList();
    }

    /** Sets the factory of the load-more footer; the footer is added to the list once. */
    public void setFooterView(ILoadMoreViewFactory factory) {
        mLoadMoreViewFactory = factory;
        ensureLoadMoreView();
    }

    /** Turns load more on (footer shown, more rows assumed) or off (footer hidden). */
    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        mLoadingMore = false;
        mHasMore = true;
        watchList();
        ensureLoadMoreView();
        showLoadMoreState();
    }

    /** Ends a load more; with hasMore false the footer says everything is loaded. */
    public void loadMoreComplete(boolean hasMore) {
        mLoadingMore = false;
        mHasMore = hasMore;
        showLoadMoreState();
    }

    // ------------------------------------------------------------------ pull to refresh

    private boolean isHeader(View child) {
        return child == mHeaderView;
    }

    /** The list the layout holds: its content child or the first RecyclerView/AbsListView in it. */
    private View findList() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isHeader(child)) {
                continue;
            }
            View list = findList(child);
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private static View findList(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private View findContent() {
        View list = findList();
        if (list != null) {
            return list;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (!isHeader(getChildAt(i))) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private int refreshHeight() {
        int height = mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
        return height > 0 ? height : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private void setOffset(float offset) {
        mOffset = Math.max(0f, offset);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isHeader(child)) {
                child.setTranslationY(mOffset - child.getMeasuredHeight());
                child.setVisibility(mOffset > 0 ? VISIBLE : INVISIBLE);
            } else {
                child.setTranslationY(mOffset);
            }
        }
    }

    private void animateOffsetTo(final float target) {
        if (mOffsetAnimator != null) {
            mOffsetAnimator.cancel();
            mOffsetAnimator = null;
        }
        if (mOffset == target) {
            return;
        }
        mOffsetAnimator = ValueAnimator.ofFloat(mOffset, target);
        mOffsetAnimator.setDuration(MOVE_DURATION);
        mOffsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mOffsetAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setOffset(target);
            }
        });
        mOffsetAnimator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mPtrHandler == null || mHeaderView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && !mRefreshing && ev.getY() - mDownY > mTouchSlop
                        && mPtrHandler.checkCanDoRefresh(this, findContent(), mHeaderView)) {
                    mDragging = true;
                    mDragStartY = ev.getY();
                    if (mOffsetAnimator != null) {
                        mOffsetAnimator.cancel();
                        mOffsetAnimator = null;
                    }
                    // The content stops following this gesture (no tap or scroll from it).
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mDragging) {
                    setOffset((ev.getY() - mDragStartY) / RESISTANCE);
                    onHeaderStatus(mHeaderView, mOffset >= refreshHeight() ? STATUS_RELEASE : STATUS_PULL);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    onRelease();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onRelease() {
        int height = refreshHeight();
        if (mOffset >= height) {
            mRefreshing = true;
            onHeaderStatus(mHeaderView, STATUS_REFRESHING);
            animateOffsetTo(height);
            mPtrHandler.onRefreshBegin(this);
        } else {
            animateOffsetTo(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mOffsetAnimator != null) {
            mOffsetAnimator.cancel();
            mOffsetAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    // ------------------------------------------------------------------ load more

    /** Starts watching the list's scrolling (once per list). */
    private void watchList() {
        View list = findList();
        if (list == null || list == mWatchedList) {
            return;
        }
        mWatchedList = list;
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        loadMoreIfAllowed();
                    }
                }
            });
        } else {
            ((AbsListView) list).setOnScrollListener(new AbsListView.OnScrollListener() {
                private int mState = SCROLL_STATE_IDLE;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    mState = scrollState;
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (mState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount >= totalItemCount
                            && !view.canScrollVertically(1)) {
                        loadMoreIfAllowed();
                    }
                }
            });
        }
    }

    /** Makes the footer once the factory and a list with a footer-capable adapter are there. */
    private void ensureLoadMoreView() {
        if (mLoadMoreView != null || mLoadMoreViewFactory == null) {
            return;
        }
        final View list = findList();
        ILoadMoreViewFactory.FootViewAdder adder = null;
        if (list instanceof RecyclerView && ((RecyclerView) list).getAdapter() instanceof RecyclerAdapterWithHF) {
            final RecyclerAdapterWithHF adapter = (RecyclerAdapterWithHF) ((RecyclerView) list).getAdapter();
            adder = new ILoadMoreViewFactory.FootViewAdder() {
                @Override
                public View addFootView(int layoutId) {
                    View view = LayoutInflater.from(getContext()).inflate(layoutId, (ViewGroup) list, false);
                    adapter.addFooter(view);
                    return view;
                }
            };
        } else if (list instanceof GridViewWithHeaderAndFooter) {
            adder = new ILoadMoreViewFactory.FootViewAdder() {
                @Override
                public View addFootView(int layoutId) {
                    View view = LayoutInflater.from(getContext()).inflate(layoutId, (ViewGroup) list, false);
                    ((GridViewWithHeaderAndFooter) list).addFooterView(view);
                    return view;
                }
            };
        }
        if (adder == null) {
            return;
        }
        watchList();
        mLoadMoreView = mLoadMoreViewFactory.madeLoadMoreView();
        mLoadMoreView.init(adder, new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMoreIfAllowed();
            }
        });
        showLoadMoreState();
    }

    private void showLoadMoreState() {
        if (mLoadMoreView == null) {
            return;
        }
        mLoadMoreView.setFooterVisibility(mLoadMoreEnable);
        if (!mLoadMoreEnable) {
            return;
        }
        if (mLoadingMore) {
            mLoadMoreView.showLoading();
        } else if (mHasMore) {
            mLoadMoreView.showNormal();
        } else {
            mLoadMoreView.showNomore();
        }
    }

    private void loadMoreIfAllowed() {
        if (!mLoadMoreEnable || !mHasMore || mLoadingMore || mRefreshing || mOnLoadMoreListener == null) {
            return;
        }
        mLoadingMore = true;
        showLoadMoreState();
        mOnLoadMoreListener.loadMore();
    }
}
