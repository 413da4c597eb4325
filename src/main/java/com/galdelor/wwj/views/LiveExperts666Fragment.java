/*
 * Shows a one-column list of LiveExperts666InfoJson entries for one live room, fetched through
 * LiveCatch666Helper with the room ID set by refreshLiveRoomIDInfo. A fetch is requested whenever
 * the fragment is visible and a helper exists: on a visibility hint, in onStart and on a hidden
 * change. getRoomExperts666InfoResult, the LiveExperts666View callback, replaces the list contents
 * in place and notifies the adapter. On an error it shows a toast and keeps the old list.
 */
package com.galdelor.wwj.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galdelor.wwj.R;
import com.galdelor.wwj.adapters.LiveExperts666Adapter;
import com.galdelor.wwj.helper.LiveCatch666Helper;
import com.galdelor.wwj.model.LiveExperts666InfoJson;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.LiveExperts666View;
import com.galdelor.wwj.utils.NetUtils;

import java.util.ArrayList;

public class LiveExperts666Fragment extends Fragment implements LiveExperts666View {
    private static final String TAG = LiveExperts666Fragment.class.getSimpleName();
    /**
     * Room whose entries are fetched; each request reads it at that moment, so set it before the
     * fragment becomes visible.
     */
    private String mRoomID = "";
    private LiveCatch666Helper mHelper;
    private RecyclerView mRecyclerView;
    private LiveExperts666Adapter mExpertsAdapter;
    private ArrayList<LiveExperts666InfoJson> mExpertsListInfo;
    private boolean mIsVisible = false;

    public void refreshLiveRoomIDInfo(String roomID) {
        mRoomID = roomID;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisible = isVisibleToUser;
        refreshCurrentView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list, helper and adapter are created again on every onCreateView, so each new view
        // starts empty.
        mExpertsListInfo = new ArrayList<>();
        mHelper = new LiveCatch666Helper(this);
        View view = inflater.inflate(R.layout.frag_live_experts_666, container, false);

        mRecyclerView = (RecyclerView)view.findViewById(R.id.live_frag_experts_666_recy);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        mExpertsAdapter = new LiveExperts666Adapter(getActivity(), mExpertsListInfo);
        mRecyclerView.setAdapter(mExpertsAdapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        refreshCurrentView();
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void refreshCurrentView() {
        // Before onCreateView or after onDestroy, mHelper is null and no request is made.
        if(mIsVisible && mHelper != null){
            mHelper.getLiveCatch666InfoFromServer(mRoomID);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        refreshCurrentView();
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
    public void onDestroy() {
        if(mHelper != null){
            mHelper.onDestory();
            mHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void getRoomExperts666InfoResult(RequestBackInfo resultInfo, ArrayList<LiveExperts666InfoJson> expertsListInfo) {
        if (NetUtils.isNetResultError(getActivity(), resultInfo)) {
            Toast.makeText(getActivity(), resultInfo.getResultErrorDescInfo(), Toast.LENGTH_SHORT).show();
            return;
        }

        // Clearing and refilling the same list keeps the adapter's reference valid.
        if (mExpertsListInfo != null && mExpertsAdapter != null) {
            mExpertsListInfo.clear();
            mExpertsListInfo.addAll(expertsListInfo);
            mExpertsAdapter.notifyDataSetChanged();
        }
    }
}
