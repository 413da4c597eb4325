/*
 * Shows a single-column list of live records for one room and reloads it from the server while the
 * page is visible. The room ID is stored by refreshLiveRoomIDInfo. setUserVisibleHint, onStart and
 * onHiddenChanged all go through refreshCurrentView, which asks LiveRecordHelper for data only
 * while the visibility flag is set. The helper answers through getRoomCatchRecordInfoResult, which
 * swaps the new entries into the list the adapter was built on.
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
import com.galdelor.wwj.adapters.LiveRecordAdapter;
import com.galdelor.wwj.helper.LiveRecordHelper;
import com.galdelor.wwj.model.LiveRecordInfoJson;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.LiveRecordView;
import com.galdelor.wwj.utils.NetUtils;

import java.util.ArrayList;

public class LiveRecordFragment extends Fragment implements LiveRecordView {
    private static final String     TAG = LiveRecordFragment.class.getSimpleName();

    // Fields
    private String                  mRoomID         = "";
    /**
     * Set only in setUserVisibleHint, so a refresh from onStart or onHiddenChanged sends nothing
     * until the page has been reported visible.
     */
    private boolean                 mIsVisible      = false;
    private RecyclerView            mRecyclerView;
    private LiveRecordAdapter       mRecordAdapter;
    private ArrayList<LiveRecordInfoJson>   mRecordList;
    /**
     * Created with the fragment and replaced in onCreateView, so a fetch can start before the view
     * exists; the result callback checks that the list and adapter are not null.
     */
    private LiveRecordHelper        mHelper         = new LiveRecordHelper(this);

    /**
     * 用于刷新RecordList的具体房间号
     * @param roomID 房间号
     */
    public void refreshLiveRoomIDInfo(String roomID){
        // Only stores the ID; the next refreshCurrentView call sends it.
        mRoomID = roomID;
    }

    /**
     * 直播页面切换的时候才初始化数据
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisible = isVisibleToUser;
        refreshCurrentView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRecordList = new ArrayList<>();
        mHelper = new LiveRecordHelper(this);
        View view = inflater.inflate(R.layout.frag_live_record, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.live_frag_record_recy);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // The adapter holds mRecordList itself, so results update the rows by changing that list
        // in place.
        mRecordAdapter = new LiveRecordAdapter(getActivity(), mRecordList);
        mRecyclerView.setAdapter(mRecordAdapter);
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

    /**
     * 用于刷新当前页面或者切换时候刷新页面的数据
     */
    private void refreshCurrentView(){
        if(mIsVisible && mHelper != null){
            mHelper.getLiveRecordInfoFromServer(mRoomID);
        }
    }

    /***
     * 所包含的FRAGMENT Activity中生命周期改变的时候FRAGMENT也需要改变
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hide and show; whether a request goes out depends only on mIsVisible.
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
        // From here on mHelper is null, so refreshCurrentView sends no more requests.
        if(mHelper != null){
            mHelper.onDestory();
            mHelper = null;
        }
        super.onDestroy();
    }

    /*------------------------------------------------- LiveRecordView 接口回调 --------------------------------------------------*/
    @Override
    public void getRoomCatchRecordInfoResult(RequestBackInfo backInfo, ArrayList<LiveRecordInfoJson> list) {
        // On failure the current rows are kept and the error text is shown; on success the whole
        // list is replaced, not appended to.
        if(NetUtils.isNetResultError(getActivity(), backInfo)){
            Toast.makeText(getActivity(), backInfo.getResultErrorDescInfo(), Toast.LENGTH_SHORT).show();
        }else if(mRecordList != null && mRecordAdapter != null){
            mRecordList.clear();
            mRecordList.addAll(list);
            mRecordAdapter.notifyDataSetChanged();
        }
    }
}
