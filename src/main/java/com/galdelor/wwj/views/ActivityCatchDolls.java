/*
 * Shows a user's caught dolls in a paged, pull-to-refresh grid and, when the user is viewing their
 * own collection, lets them pick one or more dolls to open a detail screen. The CatchDollsHelper
 * loads each page and reports back through getCatchDollsResult, which refills the adapter and
 * tells the refresh frame whether more pages remain. The selection mode flag and the list of
 * selected indices live in the CatchDollsDataModel singleton, not in this activity. That shared
 * state is reset when the activity is created and destroyed, and whenever the choose/cancel mode
 * switches.
 */
package com.galdelor.wwj.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.galdelor.wwj.R;
import com.galdelor.wwj.adapters.CatchDollsAdapter;
import com.galdelor.wwj.helper.CatchDollsHelper;
import com.galdelor.wwj.model.CatchDollsDataModel;
import com.galdelor.wwj.model.CatchDollsInfo;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.CatchDollsView;
import com.galdelor.wwj.presenters.viewinface.ItemClickListener;
import com.galdelor.wwj.utils.NetUtils;
import com.galdelor.wwj.utils.UIUtils;
import com.galdelor.wwj.views.customviews.BaseActivity;
import com.galdelor.wwj.views.customviews.ImageText;
import com.galdelor.wwj.views.customviews.RoundImageView;
import com.galdelor.wwj.views.loadmore.AppLoadingMoreFooter;

import java.util.ArrayList;

public class ActivityCatchDolls extends BaseActivity implements CatchDollsView{
    private static final String TAG = ActivityCatchDolls.class.getSimpleName();

    /**
     * Holds 1 when the list belongs to the current user; every choose, cancel, confirm, record and
     * item-click path checks it, so any other value gives a read-only grid.
     */
    private int mIsSelf = 0;

    /**
     * Holds the page number last requested from the helper: it starts at 1, load-more raises it by
     * one, and each refresh sets it back to 1.
     */
    private int mPageNum = 1;
    private ArrayList<CatchDollsInfo> mData;
    private CatchDollsHelper mHelper;

    /**
     * Created with the activity on the main thread, so the delayed refresh and load-more runnables
     * run on the UI thread.
     */
    private Handler mHandler = new Handler();

    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private GridViewWithHeaderAndFooter mGridView;
    private CatchDollsAdapter mAdapter;

    /**
     * Passed to refreshBtnChoseOrCancelView: state 1 shows the choose button, and state 2 shows
     * the cancel and confirm buttons.
     */
    private int Btn_Choose_Dolls_View = 1;
    private int Btn_Cancel_Dolls_View = 2;

    /**
     * Packs the user id and the isSelf flag into the intent; onCreate reads them back under the
     * same keys.
     */
    public static void actionStart(BaseActivity context, String userID, int isSelf) {
        Intent intent = new Intent(context, ActivityCatchDolls.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("userID", userID);
        bundle.putSerializable("isSelf", isSelf);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if(null != intent) {
            mIsSelf = (int)intent.getSerializableExtra("isSelf");
            // The user id goes into the shared model instead of a field here, so anything that
            // reads mCurUserInfo sees the user being viewed.
            CatchDollsDataModel.getInstance().mCurUserInfo.UserID = (String)intent.getSerializableExtra("userID");

            setContentView(R.layout.app_act_catch_dolls);
            initListInfo();
        } else {
            Toast.makeText(ActivityCatchDolls.this, R.string.catchDollsInitInfoFailed, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void initListInfo() {
        mHelper = new CatchDollsHelper(this, this);
        mData = new ArrayList<>();

        mData.clear();
        // Selection state from a screen opened earlier still sits in the singleton, so it is
        // cleared before this grid can act on it.
        CatchDollsDataModel.getInstance().mSelectIndexArr.clear();
        CatchDollsDataModel.getInstance().isMultiState = false;
        initViews();
    }

    private void initViews(){
        ptrClassicFrameLayout = (PtrClassicFrameLayout)findViewById(R.id.record_frag_view_frame);
        mGridView = (GridViewWithHeaderAndFooter)findViewById(R.id.catch_dolls_grid_view);

        ImageText it = (ImageText)findViewById(R.id.catch_dolls_title_it);
        if(null != it){
            RelativeLayout backLayout = (RelativeLayout)it.findViewById(R.id.layout_back_left);
            if(null != backLayout){
                backLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityCatchDolls.this.finish();
                    }
                });
            }

            TextView tv = (TextView)it.findViewById(R.id.frag_it_text);
            if(null != tv){
                // The title reads as "my dolls" when isSelf is 1 and as the other user's dolls
                // otherwise.
                tv.setText(getString(1 == mIsSelf ? R.string.live_my_dolls : R.string.catch_dolls_ta));
            }

            TextView btn = (TextView)it.findViewById(R.id.frag_it_right);
            if(null != btn){
                // The record button is shown only on the user's own list, and its click handler
                // checks the flag again.
                btn.setVisibility(1 == mIsSelf ? View.VISIBLE : View.GONE);

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(1 == mIsSelf){
                            Intent intent = new Intent(ActivityCatchDolls.this, ActivityCatchDollsRecord.class);
                            ActivityCatchDolls.this.startActivity(intent);
                        }
                    }
                });
            }
        }

        RelativeLayout chooseLayout = (RelativeLayout)findViewById(R.id.catch_btn_choose_root_layout);
        if(null != chooseLayout){
            // INVISIBLE rather than GONE keeps the bar's space in the layout for other users'
            // lists.
            chooseLayout.setVisibility(1 == mIsSelf ? View.VISIBLE : View.INVISIBLE);
            if(1 == mIsSelf){
                // Starts in choose mode, which also hides the confirm bar and clears any
                // selection.
                refreshBtnChoseOrCancelView(Btn_Choose_Dolls_View);
                View iv = chooseLayout.findViewById(R.id.catch_btn_choose_iv);
                if(null != iv){
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(1 == mIsSelf){
                                CatchDollsDataModel.getInstance().isMultiState = true;
                                refreshBtnChoseOrCancelView(Btn_Cancel_Dolls_View);
                                refreshCanSelectItemView();
                            }
                        }
                    });
                }

                iv = chooseLayout.findViewById(R.id.catch_btn_cancel_iv);
                if(null != iv){
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(1 == mIsSelf){
                                CatchDollsDataModel.getInstance().isMultiState = false;
                                refreshBtnChoseOrCancelView(Btn_Choose_Dolls_View);
                                resetCanSelectItemView();
                            }
                        }
                    });
                }
            }
        }

        RelativeLayout sureLayout = (RelativeLayout)findViewById(R.id.catch_btn_sure_layout);
        if(null != sureLayout){
            View iv = sureLayout.findViewById(R.id.catch_btn_sure_iv);
            if(null != iv){
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Zero selections shows a hint, one selection opens the single detail
                        // screen, and more than one opens the multi detail screen.
                        if(1 == mIsSelf && CatchDollsDataModel.getInstance().isMultiState) {
                            if(CatchDollsDataModel.getInstance().mSelectIndexArr.isEmpty()){
                                Toast.makeText(ActivityCatchDolls.this, R.string.pleaseChooseYourPostDolls, Toast.LENGTH_LONG).show();
                            }else if(1 ==  CatchDollsDataModel.getInstance().mSelectIndexArr.size()) {
                                int index = CatchDollsDataModel.getInstance().mSelectIndexArr.get(0);
                                ActivityCatchDollDetail.actionStart(ActivityCatchDolls.this, index);
                            } else {
                                // Joins the selected grid indices in click order; for example,
                                // selections [4, 1, 7] become "4,1,7".
                                StringBuffer sb = new StringBuffer();
                                for(int i = 0; i < CatchDollsDataModel.getInstance().mSelectIndexArr.size(); ++i){
                                    int index = CatchDollsDataModel.getInstance().mSelectIndexArr.get(i);
                                    if (i > 0) {
                                        sb.append(",");
                                    }
                                    sb.append(index);
                                }
                                ActivityCatchDollsMultiDetail.actionStart(ActivityCatchDolls.this, sb.toString());
                            }
                        }
                    }
                });
            }
        }

        // Sets up the adapter before the empty view is attached, because init also configures
        // mGridView.
        init();

        if(null != mGridView){
            View emptyView = View.inflate(this, R.layout.empty_data_view, null);

            // The empty view goes into the title bar's parent so it sits in the same container as
            // the grid; setEmptyView then shows it only while the adapter has no items.
            ViewGroup group = (ViewGroup)findViewById(R.id.catch_dolls_title_it).getParent();
            group.addView(emptyView);
            mGridView.setEmptyView(emptyView);
        }
    }

    /**
     * Every mode switch clears the selection, so leaving and re-entering multi-select always
     * starts with nothing chosen.
     */
    private void refreshBtnChoseOrCancelView(int state){
        CatchDollsDataModel.getInstance().mSelectIndexArr.clear();
        RelativeLayout chooseLayout = (RelativeLayout)findViewById(R.id.catch_btn_choose_root_layout);
        if(null != chooseLayout) {
            View iv = chooseLayout.findViewById(R.id.catch_btn_choose_iv);
            if (null != iv) {
                iv.setVisibility(Btn_Choose_Dolls_View == state ? View.VISIBLE : View.GONE);
            }

            iv = chooseLayout.findViewById(R.id.catch_btn_cancel_iv);
            if (null != iv) {
                iv.setVisibility(Btn_Cancel_Dolls_View == state ? View.VISIBLE : View.GONE);
            }

            // The confirm bar is visible only in the cancel state, which is the multi-select mode.
            refreshBtnSureView(Btn_Cancel_Dolls_View == state);
        }
    }

    private void refreshBtnSureView(boolean isShow){
        RelativeLayout sureLayout = (RelativeLayout)findViewById(R.id.catch_btn_sure_layout);
        if(null != sureLayout){
            sureLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    private void refreshUserInfoView(){
        RoundImageView iv = (RoundImageView)findViewById(R.id.catch_dolls_user_head_iv);
        if(null != iv){
            UIUtils.RefreshHeadPicFromWeb(iv, CatchDollsDataModel.getInstance().mCurUserInfo.HeadUrl);
        }

        TextView tv = (TextView)findViewById(R.id.catch_dolls_user_name_tv);
        if(null != tv){
            tv.setText(CatchDollsDataModel.getInstance().mCurUserInfo.NickName);
        }

        tv = (TextView)findViewById(R.id.catch_dolls_times_num_tv);
        if(null != tv){
            // Fills the format string with the total catch count from the model; the same total
            // sets the end of paging in getCatchDollsResult.
            tv.setText(String.format(getString(R.string.total_catch_dolls_times), CatchDollsDataModel.getInstance().mTotalCatchDollsVal));
        }
    }

    /**
     * Toggles position in the selection and returns true if it was added. With [2, 5] selected,
     * clicking 5 finds it, removes it and returns false, leaving [2]; clicking 3 adds it, giving
     * [2, 5, 3].
     */
    private boolean handleClickItemEvent(int position){
        boolean result;
        ArrayList<Integer> arr = CatchDollsDataModel.getInstance().mSelectIndexArr;
        if(arr.isEmpty()){
            result = true;
        } else {
            result = true;
            for (int tmp : arr) {
                if (position == tmp) {
                    result = false;
                    break;
                }
            }
        }

        if(result){
            CatchDollsDataModel.getInstance().mSelectIndexArr.add(position);
        } else {
            // The Integer cast makes remove drop the matching value rather than the element at
            // that index.
            CatchDollsDataModel.getInstance().mSelectIndexArr.remove((Integer) position);
        }

        return result;
    }

    private void init(){
        // The adapter gets mData itself, so clearing or refilling that list followed by a notify
        // changes what the grid shows.
        mAdapter = new CatchDollsAdapter(this, mData, mIsSelf);
        mAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In multi-select a click only toggles the selection and redraws; outside it, a
                // click opens the detail screen for that index.
                if(1 == mIsSelf){
                    if(CatchDollsDataModel.getInstance().isMultiState){
                        handleClickItemEvent(position);
                        mAdapter.setNotifyItemSelected();
                    }else{
                        ActivityCatchDollDetail.actionStart(ActivityCatchDolls.this, position);
                    }
                }
            }
        });

        mGridView.setAdapter(mAdapter);

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The reload runs 300 ms after the pull gesture starts.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshCatchDollInfo();
                    }
                }, 300);
            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is advanced inside the delayed runnable, 700 ms after the
                        // footer asks, so the number changes only when the request is actually
                        // sent.
                        ++ mPageNum;
                        mHelper.getCatchDollsListData(mPageNum);
                    }
                }, 700);
            }
        });
        ptrClassicFrameLayout.setFooterView(new AppLoadingMoreFooter());
    }

    private void refreshCatchDollInfo(){
        // A refresh restarts at page 1 and empties the shown list before the helper reports back.
        mPageNum = 1;
        mData.clear();
        mHelper.getCatchDollsListData(mPageNum);
    }

    @Override
    public void getCatchDollsResult(RequestBackInfo result, ArrayList<CatchDollsInfo> list) {
        // The user header is redrawn on both success and error, since the model's user info and
        // total may have changed.
        refreshUserInfoView();

        // On error both loading states are ended and load-more is turned off until a later page-1
        // success turns it back on.
        if(NetUtils.isNetResultError(this, result)) {
            ptrClassicFrameLayout.refreshComplete();
            ptrClassicFrameLayout.setLoadMoreEnable(false);

            Toast.makeText(ActivityCatchDolls.this, result.getResultErrorDescInfo(), Toast.LENGTH_SHORT).show();
        }else{
            // The grid is refilled with the delivered list, replacing what was shown rather than
            // appending to it.
            mData.clear();
            mData.addAll(list);
            mAdapter.notifyDataSetChanged();

            // Only a page-1 result ends the pull-to-refresh animation and re-enables load-more.
            if(1 == mPageNum){
                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.setLoadMoreEnable(true);
            }

            // More pages are reported while fewer dolls are shown than the model's total; for
            // example, 20 shown out of 35 passes true, and 35 out of 35 passes false.
            ptrClassicFrameLayout.loadMoreComplete(mData.size() < CatchDollsDataModel.getInstance().mTotalCatchDollsVal);
        }
    }

    /**
     * Switches the background of the grid child at index between the selected and unselected
     * images, but only for dolls whose HandleStatus is 0.
     */
    private void refreshHaveSelectItemView(int index, boolean selected){
        if(!mData.isEmpty() && index >= 0 && index < mData.size()){
            if(null != mGridView){
                RelativeLayout lyt = (RelativeLayout)mGridView.getChildAt(index);
                if(null != lyt){
                    CatchDollsInfo info = mData.get(index);
                    if(0 == info.HandleStatus){
                        ImageView iv = (ImageView)lyt.findViewById(R.id.item_doll_bg_Img_ratio_view);
                        if(null != iv){
                            iv.setImageResource(selected ? R.mipmap.doll_catch_can_s : R.mipmap.doll_catch_can_n);
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks items as selectable only when there is data and multi-select is on for the user's own
     * list.
     */
    private void refreshCanSelectItemView(){
        if(!mData.isEmpty() && null != mGridView && 1 == mIsSelf && CatchDollsDataModel.getInstance().isMultiState){
            mAdapter.setNotifyItemCanSelected(true);
        }
    }

    private void resetCanSelectItemView(){
        if(!mData.isEmpty() && null != mGridView && 1 == mIsSelf && !CatchDollsDataModel.getInstance().isMultiState){
            mAdapter.setNotifyItemCanSelected(false);
        }
    }

    /**
     * When the user comes back, the first selected doll is looked up in the model's list; if its
     * HandleStatus is no longer 0, the whole selection is dropped.
     */
    private void handleSelectArrData(){
        if(!CatchDollsDataModel.getInstance().mSelectIndexArr.isEmpty()){
            int index = CatchDollsDataModel.getInstance().mSelectIndexArr.get(0);
            CatchDollsInfo info = CatchDollsDataModel.getInstance().getCatchDollsListData().get(index);
            if(0 != info.HandleStatus){
                CatchDollsDataModel.getInstance().mSelectIndexArr.clear();
            }
        }
    }

    @Override
    public void onRestart() {
        // Runs before super.onRestart, so the selection is already trimmed when onStart reloads
        // the list.
        handleSelectArrData();

        super.onRestart();
    }

    @Override
    public void onStart() {
        // Runs every time the activity becomes visible, including the first start, so page 1 is
        // reloaded after returning from any detail screen.
        refreshCatchDollInfo();

        super.onStart();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the helper and clears the shared selection so it does not carry over to the
        // next screen that reads the model.
        if(null != mHelper){
            mHelper.onDestory();
        }

        CatchDollsDataModel.getInstance().mSelectIndexArr.clear();

        super.onDestroy();
    }
}
