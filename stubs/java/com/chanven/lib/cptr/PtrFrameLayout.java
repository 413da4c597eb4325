// Small replacement for the pull-to-refresh library's PtrFrameLayout: a FrameLayout around one list
// (its content child: a RecyclerView with a RecyclerAdapterWithHF, or a GridViewWithHeaderAndFooter)
// with a plain text header above it that tells the user to pull, release, or wait for the refresh.
// Pulling the list down past the header, when the PtrHandler allows it, starts a refresh
// (PtrHandler.onRefreshBegin) until refreshComplete(); scrolling the list to its end, or tapping
// the footer made by the ILoadMoreViewFactory, calls the OnLoadMoreListener while load more is
// enabled, until loadMoreComplete(hasMore).
package com.chanven.lib.cptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter;
import com.chanven.lib.cptr.loadmore.ILoadMoreViewFactory;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

public class PtrFrameLayout extends FrameLayout {
    private static final int MOVE_DURATION = 250;
    // The content moves half as far as the finger.
    private static final float RESISTANCE = 2f;

    private final int mTouchSlop;
    private final TextView mHeader;
    private View mList;
    private PtrHandler mPtrHandler;
    private float mDownY;
    private float mDragStartY;
    private boolean mDragging;
    private boolean mRefreshing;
    private float mOffset;
    private ValueAnimator mOffsetAnimator;

    private OnLoadMoreListener mOnLoadMoreListener;
    private ILoadMoreViewFactory.ILoadMoreView mLoadMoreView;
    private boolean mLoadMoreEnable;
    private boolean mHasMore = true;
    private boolean mLoadingMore;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The header is the first child; it shows only while the list is pulled.
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHeader.setTextColor(Color.GRAY);
        mHeader.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        mHeader.setText("下拉刷新");
        mHeader.setVisibility(INVISIBLE);
        addView(mHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Takes the list from the layout and watches it scroll to its end. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mList = getChildAt(1);
        if (mList instanceof RecyclerView) {
            ((RecyclerView) mList).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        loadMoreIfAllowed();
                    }
                }
            });
        } else {
            ((AbsListView) mList).setOnScrollListener(new AbsListView.OnScrollListener() {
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

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    /** Ends the refresh started by a pull and slides the content back up. */
    public void refreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            mHeader.setText("刷新完成");
        }
        if (!mDragging) {
            animateOffsetTo(0);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /** Adds the factory's load-more footer under the list, whose adapter is set by now. */
    public void setFooterView(ILoadMoreViewFactory factory) {
        mLoadMoreView = factory.madeLoadMoreView();
        mLoadMoreView.init(layoutId -> {
            View view = LayoutInflater.from(getContext()).inflate(layoutId, (ViewGroup) mList, false);
            if (mList instanceof RecyclerView) {
                ((RecyclerAdapterWithHF) ((RecyclerView) mList).getAdapter()).addFooter(view);
            } else {
                ((GridViewWithHeaderAndFooter) mList).addFooterView(view);
            }
            return view;
        }, v -> loadMoreIfAllowed());
        showLoadMoreState();
    }

    /** Turns load more on (footer shown, more rows assumed) or off (footer hidden). */
    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        mLoadingMore = false;
        mHasMore = true;
        showLoadMoreState();
    }

    /** Ends a load more; with hasMore false the footer says everything is loaded. */
    public void loadMoreComplete(boolean hasMore) {
        mLoadingMore = false;
        mHasMore = hasMore;
        showLoadMoreState();
    }

    // ------------------------------------------------------------------ pull to refresh

    private void setOffset(float offset) {
        mOffset = Math.max(0f, offset);
        mHeader.setTranslationY(mOffset - mHeader.getMeasuredHeight());
        mHeader.setVisibility(mOffset > 0 ? VISIBLE : INVISIBLE);
        mList.setTranslationY(mOffset);
    }

    private void animateOffsetTo(float target) {
        if (mOffsetAnimator != null) {
            mOffsetAnimator.cancel();
            mOffsetAnimator = null;
        }
        if (mOffset == target) {
            return;
        }
        mOffsetAnimator = ValueAnimator.ofFloat(mOffset, target);
        mOffsetAnimator.setDuration(MOVE_DURATION);
        mOffsetAnimator.addUpdateListener(animation -> setOffset((Float) animation.getAnimatedValue()));
        mOffsetAnimator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && !mRefreshing && ev.getY() - mDownY > mTouchSlop
                        && mPtrHandler.checkCanDoRefresh(this, mList, mHeader)) {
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
                    // Pulled past the header's height, releasing starts a refresh.
                    mHeader.setText(mOffset >= mHeader.getMinHeight() ? "释放立即刷新" : "下拉刷新");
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
        int height = mHeader.getMinHeight();
        if (mOffset >= height) {
            mRefreshing = true;
            mHeader.setText("正在刷新...");
            animateOffsetTo(height);
            mPtrHandler.onRefreshBegin(this);
        } else {
            animateOffsetTo(0);
        }
    }

    // ------------------------------------------------------------------ load more

    private void showLoadMoreState() {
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
        if (!mLoadMoreEnable || !mHasMore || mLoadingMore || mRefreshing) {
            return;
        }
        mLoadingMore = true;
        showLoadMoreState();
        mOnLoadMoreListener.loadMore();
    }
}
