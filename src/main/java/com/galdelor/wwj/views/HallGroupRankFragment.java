/*
 * Shows the weekly catch ranking as a header and a one-column list of HallRankInfo rows. The
 * header holds the current user's picture, name, weekly rank and catch count, read from
 * HallDataModel. The root view, the list and the HallRankHelper are created once and reused on
 * later onCreateView calls. Ranking data is requested through the helper whenever the fragment
 * becomes visible or starts while visible. showRankList, the HallRankView callback, then refreshes
 * the header, replaces the list and switches between the list and an empty placeholder.
 */
package com.galdelor.wwj.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galdelor.wwj.R;
import com.galdelor.wwj.adapters.HallRankAdapter;
import com.galdelor.wwj.helper.HallRankHelper;
import com.galdelor.wwj.model.HallDataModel;
import com.galdelor.wwj.model.HallRankInfo;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.HallRankView;
import com.galdelor.wwj.utils.AppLog;
import com.galdelor.wwj.utils.NetUtils;
import com.galdelor.wwj.utils.UIUtils;
import com.galdelor.wwj.views.customviews.RoundImageView;

import java.util.ArrayList;

public class HallGroupRankFragment extends Fragment implements HallRankView {
    private static final String TAG = HallGroupRankFragment.class.getSimpleName();
    private HallRankHelper mHelper;
    private RecyclerView mRecyView;
    private View mRootView;
    private HallRankAdapter mAdapter;
    private ArrayList<HallRankInfo> mData;
    /**
     * Mirrors the last visibility hint; ranking requests are made only while it is true.
     */
    private boolean mIsVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisible = isVisibleToUser;
        getHallRankViewData();
    }

    private void getHallRankViewData() {
        // No request is made before onCreateView has created mHelper, or after onDestroy has
        // cleared it.
        if(mIsVisible && mHelper != null) {
            mHelper.getHallRankInfoData();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mRootView is kept across onCreateView calls, so the same view tree returns with its data
        // instead of being inflated again.
        if (mRootView == null) {
            mData = new ArrayList<>();
            mHelper = new HallRankHelper(this);

            mRootView = inflater.inflate(R.layout.frag_hall_rank_view, container, false);
            mRecyView = (RecyclerView) mRootView.findViewById(R.id.week_rank_catch_dolls_recy_view);
            mRecyView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            mAdapter = new HallRankAdapter(getActivity(), mData);
            mRecyView.setAdapter(mAdapter);

            // Fills the header from the model right away, before any ranking result arrives.
            refreshCurrentView();
        }

        return mRootView;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        // Covers a visibility hint that came before the helper existed.
        getHallRankViewData();
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void showRankList(RequestBackInfo resultInfo, ArrayList<HallRankInfo> rankInfoList) {
        // On a failed request the message is shown as a toast, and the current list and header
        // stay as they were.
        if (NetUtils.isNetResultError(getActivity(), resultInfo)) {
            Toast.makeText(getActivity(), resultInfo.getResultErrorDescInfo(), Toast.LENGTH_SHORT).show();
            return;
        }

        // A null list changes nothing; an empty list hides the list view and shows the
        // placeholder.
        if (rankInfoList != null) {
            // The header is redrawn as well, so rank and catch count follow any change in
            // HallDataModel.
            refreshCurrentView();

            mData.clear();
            mData.addAll(rankInfoList);
            mAdapter.notifyDataSetChanged();

            if (mRecyView != null) {
                mRecyView.setVisibility(mData.isEmpty() ? View.GONE : View.VISIBLE);
            }

            View emptyView = mRootView.findViewById(R.id.rank_empty_view_layout);
            if (emptyView != null) {
                emptyView.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Reads the HallDataModel singleton on each call. A weekly rank of 1 or higher goes through
     * the week_rank_my_order format, so rank 3 fills that string with 3; a rank of 0 or below
     * shows week_rank_no_my_order.
     */
    private void refreshCurrentView() {
        RoundImageView headIV = (RoundImageView) mRootView.findViewById(R.id.week_rank_user_head_iv);
        UIUtils.RefreshHeadPicFromWeb(headIV, HallDataModel.getInstance().mHeadUrl);
        TextView userNameTV = (TextView) mRootView.findViewById(R.id.week_rank_user_name_tv);
        if (userNameTV != null) {
            userNameTV.setText(HallDataModel.getInstance().mUserName);
        }
        TextView userRankTV = (TextView) mRootView.findViewById(R.id.rank_cur_week_order_tv);
        if (userRankTV != null) {
            userRankTV.setText(1 <= HallDataModel.getInstance().mWeekRank ? String.format(getString(R.string.week_rank_my_order)
                    , HallDataModel.getInstance().mWeekRank) : getString(R.string.week_rank_no_my_order));
        }

        TextView userCatchDollsNumTV = (TextView) mRootView.findViewById(R.id.week_rank_catch_dolls_num_tv);
        if (userCatchDollsNumTV != null) {
            userCatchDollsNumTV.setText(String.format(getString(R.string.week_rank_my_dolls_num),
                    HallDataModel.getInstance().mCatchCount));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        AppLog.e(TAG, "onHiddenChanged: hidden = " + hidden);

        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Releasing and nulling the helper also makes getHallRankViewData skip any later
        // visibility changes.
        if (mHelper != null) {
            mHelper.onDestory();
            mHelper = null;
        }

        if (mAdapter != null) {
            mAdapter = null;
        }

        super.onDestroy();
    }
}
