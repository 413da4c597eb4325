/*
 * Shows one category of hall doll groups as a two-column grid with pull-to-refresh, and keeps each
 * category's scroll position in the owning ActivityHall. The hall pushes data through
 * refreshCurViewData, which only stores the list, the category key and the saved position. Later,
 * refreshCurrentView copies that list into the adapter's backing list once the fragment is both
 * visible and has a view, then restores the scroll position. Each scroll-state change reports the
 * new offset and position back to the hall under the category key. A pull asks the hall to reload
 * after a short delay, and tapping a cell opens ActivityRoom for that group.
 */
package com.galdelor.wwj.views;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.galdelor.wwj.R;
import com.galdelor.wwj.adapters.HallGroupListAdapter;
import com.galdelor.wwj.model.HallGroupInfoJson;
import com.galdelor.wwj.presenters.viewinface.ItemClickListener;
import com.galdelor.wwj.utils.AppLog;
import com.galdelor.wwj.utils.GrideSpaceItemDecoration;
import com.galdelor.wwj.views.customviews.BaseActivity;
import com.galdelor.wwj.views.loadmore.AppLoadingMoreFooter;

import java.util.ArrayList;

public class HallGroupDollsFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private HallGroupListAdapter mGroupAdapter;
    private RecyclerAdapterWithHF mAdapter;
    private static final String TAG = HallGroupDollsFragment.class.getSimpleName();

    private ActivityHall mTarHall;
    /**
     * Latest list handed over by refreshCurViewData, held here until the fragment is visible with
     * a view and then copied into mData.
     */
    private ArrayList<HallGroupInfoJson> mSaveData = new ArrayList<>();
    /**
     * Backing list shared with mGroupAdapter and indexed by click position; it is cleared and
     * refilled in place so the adapter keeps the same reference.
     */
    private ArrayList<HallGroupInfoJson> mData = new ArrayList<>();
    private PtrClassicFrameLayout mPtrClassicFrameLayout;

    /**
     * Category key under which scroll positions are reported to mTarHall.
     */
    private String mKindName = "";
    private Handler mHandler = new Handler();
    private boolean mIsVisible = false;
    /**
     * Set by the first refreshCurrentView that passes its checks and never cleared in this class,
     * so the copy and scroll restore run at most once per fragment instance.
     */
    private boolean mIsLoadData = false;
    /**
     * Saved scroll state as "offset,position": "-35,6" means item 6 with its top 35 px above the
     * list's top. Empty means the start of the list.
     */
    private String mPosMapInfo = "";
    private int mLastOffset = 0;
    private int mLastPosition = 0;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        AppLog.e(TAG, "isVisibleToUser:" + isVisibleToUser + ";mKindName:" + mKindName);
        super.setUserVisibleHint(isVisibleToUser);
        this.mIsVisible = isVisibleToUser;
        // The visibility hint can arrive before the view exists; refreshCurrentView then does
        // nothing, and onStart tries again.
        refreshCurrentView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.e(TAG, "onCreate:" + mKindName);

        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getView();
        AppLog.e(TAG, "onCreateView:" + mKindName + ":" + (view == null));

        if (view == null) {
            view = inflater.inflate(R.layout.frag_hall_dolls_view, container, false);

            mPtrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.hall_dolls_ptr_frame_layout);
            mRecyclerView = (RecyclerView) view.findViewById(R.id.frag_hall_dolls_recy_view);
            // Two columns; the item decoration below is given the same span count of 2 and a
            // spacing of 20.
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            if(mData == null) {
                mData = new ArrayList<>();
            }

            ItemClickListener listener = new ItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // position indexes mData directly, so it must match the adapter's item order;
                    // the trailing 1 is passed on to ActivityRoom.
                    ActivityRoom.actionStart((BaseActivity)getActivity(), mData.get(position),1);
                }
            };

            mGroupAdapter = new HallGroupListAdapter(getActivity(), mData);
            mGroupAdapter.setOnItemClickListener(listener);
            // Changes are announced through mAdapter, the RecyclerAdapterWithHF wrapper set on the
            // list, not through mGroupAdapter.
            mAdapter = new RecyclerAdapterWithHF(mGroupAdapter);
            mRecyclerView.setAdapter(mAdapter);

            int space = 20;
            mRecyclerView.addItemDecoration(new GrideSpaceItemDecoration(2, space, true));
            mRecyclerView.setFocusable(true);
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        // Runs on every scroll-state change (drag, settle, idle), so the hall's
                        // stored position follows the latest scroll.
                        getPositionAndOffset();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                }
            });

            initPtrFrameLayoutEvent();
        }

        return view;
    }

    /**
     * Records the first attached child's top edge and adapter position; the top is zero or
     * negative when that row is partly scrolled off, so top -35 at position 6 gives "-35,6".
     * mLastOffset and mLastPosition always update, but mPosMapInfo is set and sent to the hall
     * only when mTarHall is set.
     */
    private void getPositionAndOffset() {
        GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        //获取可视的第一个view
        View topView = layoutManager.getChildAt(0);
        if (topView != null) {
            //获取与该view的顶部的偏移量
            mLastOffset = topView.getTop();
            //得到该View的数组位置
            mLastPosition = layoutManager.getPosition(topView);
            if(mTarHall != null) {
                mPosMapInfo = mLastOffset + "," + mLastPosition;
                mTarHall.refreshSavePosMapKeyInfo(mKindName, mPosMapInfo);
            }
        }

        AppLog.d(TAG, "mLastOffset: " + mLastOffset + ";mLastPosition: " + mLastPosition);
    }


    /**
     * Parses mPosMapInfo back into offset and position and jumps there without animation.
     * scrollToPositionWithOffset puts item mLastPosition mLastOffset px below the list top, so
     * "-35,6" restores the same partial row. mPosMapInfo must be two integers separated by a
     * comma, or parsing throws.
     */
    private void scrollToPosition(){
        if(mPosMapInfo == null || mPosMapInfo.isEmpty()) {
            // A null or empty saved state means the top of the list.
            mPosMapInfo = "0,0";
        }
        String[] posInfo = mPosMapInfo.split(",");
        mLastOffset = Integer.valueOf(posInfo[0]);
        mLastPosition = Integer.valueOf(posInfo[1]);
        AppLog.d(TAG, "mLastOffset: " + mLastOffset + ";mLastPosition: " + mLastPosition);

        if (mRecyclerView.getLayoutManager() != null && mLastPosition >= 0) {
            ((GridLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(mLastPosition, mLastOffset);
        }
    }

    private void initPtrFrameLayoutEvent() {
        View curView = getView();
        // getView() is still null while onCreateView runs, so the handlers are installed when
        // called from there.
        if(curView == null && mPtrClassicFrameLayout != null){
            mPtrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    if (mTarHall != null) {
                        // The hall reload runs 300 ms after the pull starts, on the thread that
                        // created mHandler. Nothing is posted when no hall has been set.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mTarHall.refreshHallGroupDataInfoView();
                            }
                        }, 300);
                    }
                }
            });


            mPtrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, 700);
                }
            });
            // Custom footer for the load-more state; refreshCurrentView turns load-more off.
            mPtrClassicFrameLayout.setFooterView(new AppLoadingMoreFooter());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        AppLog.e(TAG, "onViewCreated:" + mKindName);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Only stores data: nothing is shown until refreshCurrentView runs on a visibility change or
     * in onStart. The list itself is copied, so later changes to the caller's list don't reach
     * this fragment.
     */
    public void refreshCurViewData(ActivityHall tarHall, ArrayList<HallGroupInfoJson> toSaveList, String curFragKey
            , String posMapInfo) {
        mTarHall = tarHall;
        mKindName = curFragKey;
        mPosMapInfo = posMapInfo;

        AppLog.e(TAG, "refreshCurViewData:" + mKindName);
        mSaveData.clear();
        mSaveData.addAll(toSaveList);
    }


    private void refreshCurrentView() {
        // Needs the adapter, visibility and a view. The first time all of these hold, it swaps in
        // mSaveData, toggles the empty placeholder, ends any refresh animation, disables load-more
        // and restores the saved scroll.
        if (mAdapter != null && mIsVisible && getView() != null && !mIsLoadData) {
            AppLog.e(TAG, "refreshCurrentView:" + mKindName);
            mIsLoadData = true;
            mData.clear();
            mData.addAll(mSaveData);

            View emptyView = getView().findViewById(R.id.frag_empty_doll_view_layout);
            if (emptyView != null) {
                // The placeholder shows exactly when the new list is empty.
                emptyView.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
            }

            mAdapter.notifyDataSetChanged();
            mPtrClassicFrameLayout.refreshComplete();
            mPtrClassicFrameLayout.setLoadMoreEnable(false);
            scrollToPosition();
        }
    }

    @Override
    public void onStart() {
        AppLog.e(TAG, "onStart:" + mKindName);
        // Covers the case where the visibility hint arrived before onCreateView.
        refreshCurrentView();
        super.onStart();
    }

    @Override
    public void onResume() {
        AppLog.e(TAG, "onResume:" + mKindName);
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        AppLog.e(TAG, "onHiddenChanged: hidden = " + hidden + ":" + mKindName);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        AppLog.e(TAG, "onPause:" + mKindName);
        super.onPause();
    }

    @Override
    public void onStop() {
        AppLog.e(TAG, "onStop:" + mKindName);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        AppLog.e(TAG, "onDestroyView:" + mKindName);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        AppLog.e(TAG, "onDestroy:" + mKindName);
        super.onDestroy();
    }
}
