/*
 * Shows the user's coin records as a paged list under a label with the current coin count, with
 * pull-to-refresh and load-more. onCreate builds a DollsCoinHelper that answers through
 * getDollsRecordResult, then wires the list, the back button and the two list callbacks. Each
 * onStart or pull resets to page 1 and empties the list; each load-more asks for the next page. On
 * success the list takes the returned records, the coin label is redrawn from UserInfoModel, and
 * the total held by DollsCoinDataModel decides whether load-more stays open.
 */
package com.galdelor.wwj.views;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.galdelor.wwj.R;
import com.galdelor.wwj.adapters.DollsCoinAdapter;
import com.galdelor.wwj.helper.DollsCoinHelper;
import com.galdelor.wwj.model.DollsCoinDataModel;
import com.galdelor.wwj.model.DollsCoinRecordInfo;
import com.galdelor.wwj.model.UserInfoModel;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.DollsCoinRecordView;
import com.galdelor.wwj.utils.NetUtils;
import com.galdelor.wwj.views.customviews.BaseActivity;
import com.galdelor.wwj.views.customviews.ImageText;
import com.galdelor.wwj.views.loadmore.AppLoadingMoreFooter;

import java.util.ArrayList;

public class ActivityDollsCoinRecord extends BaseActivity implements DollsCoinRecordView {
    private static final String TAG = ActivityDollsCoinRecord.class.getSimpleName();

    private RecyclerView mRecyclerView = null;
    private RecyclerAdapterWithHF mRecyHFAdapter = null;
    private DollsCoinAdapter mAdapter = null;

    private PtrClassicFrameLayout ptrClassicFrameLayout = null;
    private ArrayList<DollsCoinRecordInfo> mDollsCoinData = null;

    private DollsCoinHelper mHelper = null;

    private Handler mHandler = new Handler();
    /**
     * Page last requested; the result callback checks it to know whether a pull-to-refresh has to
     * be ended.
     */
    private int mPageNum=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_act_dolls_coin_record);

        initListInfo();
    }

    private void initListInfo(){
        // The activity serves both as context and as the view that receives getDollsRecordResult.
        mHelper=new DollsCoinHelper(this,this);
        mDollsCoinData=new ArrayList<DollsCoinRecordInfo>();
        mDollsCoinData.clear();

        initViews();
        // The coin count known so far; each loaded page brings the server's count.
        refreshMyCoinInfoView();

    }

    private void initViews() {
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.record_frag_view_frame);
        mRecyclerView = (RecyclerView) findViewById(R.id.record_recy_view_container);
        ImageText dollsTitleBar = (ImageText) findViewById(R.id.dolls_record_title_bar);
        if(null != dollsTitleBar){
            RelativeLayout backTab = (RelativeLayout) dollsTitleBar.findViewById(R.id.layout_back_left);
            if(null != backTab){
                backTab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
        }

        init();
    }

    /**
     * Reads the coin count from the UserInfoModel singleton; joining it to an empty string makes a
     * String, which setText shows as written. Nothing happens if the layout lacks the label.
     */
    private void refreshMyCoinInfoView(){
        TextView coinNumTV = (TextView) findViewById(R.id.own_dolls_num_tv);
        if(null != coinNumTV){
            coinNumTV.setText(""+ UserInfoModel.getInstance().getCoin());
        }
    }

    private void init() {
        // The adapter is given mDollsCoinData itself, so the list is changed in place and then the
        // adapter is notified.
        mAdapter = new DollsCoinAdapter(this,mDollsCoinData);
        mRecyHFAdapter = new RecyclerAdapterWithHF(mAdapter);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mRecyHFAdapter);

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The reload is posted through mHandler to run 300 ms after the pull starts.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initDollsRecordInfoViewAgain();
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
                        // Raised before the request, so the result for this page sees a value
                        // above 1 and leaves the refresh state alone.
                        mPageNum++;
                        mHelper.getDollsRecordData(mPageNum);
                    }
                }, 700);
            }
        });
        ptrClassicFrameLayout.setFooterView(new AppLoadingMoreFooter());
    }

    private void initDollsRecordInfoViewAgain(){
        // Both fields are created in onCreate, so any later call reloads.
        if(null != mHelper&&null!=mDollsCoinData){
            mPageNum=1;
            mDollsCoinData.clear();
            // The old rows are cleared from the screen before page 1 comes back.
            mAdapter.notifyDataSetChanged();
            mHelper.getDollsRecordData(mPageNum);
        }
    }

    @Override
    public void getDollsRecordResult(RequestBackInfo baseBack, ArrayList<DollsCoinRecordInfo> recordInfos) {
        // A failed request stops the pull indicator and disables load-more until a page-1 result
        // succeeds.
        if(NetUtils.isNetResultError(this,baseBack)){
            ptrClassicFrameLayout.refreshComplete();
            ptrClassicFrameLayout.setLoadMoreEnable(false);
            Toast.makeText(this,baseBack.getResultErrorDescInfo(),Toast.LENGTH_SHORT).show();
        }else{
            mDollsCoinData.clear();
            mDollsCoinData.addAll(recordInfos);
            mAdapter.notifyDataSetChanged();
            // The label is redrawn after every successful page, first or later.
            refreshMyCoinInfoView();
            // Only a page-1 result ends the pull-to-refresh and re-enables load-more.
            if(1==mPageNum){
                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.setLoadMoreEnable(true);
            }else if(1<mPageNum){

            }
            // The flag tells whether records remain: with a total of 12, 10 loaded passes true and
            // the footer stays ready; 12 or more passes false.
            ptrClassicFrameLayout.loadMoreComplete(mDollsCoinData.size()>=DollsCoinDataModel.getInstance().mTotalDollsCoinVal?false:true);
        }
    }

    @Override
    public void onStart() {
        // Called before super.onStart(), so each time the screen becomes visible it starts over
        // from page 1.
        initDollsRecordInfoViewAgain();
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if(null!=mHelper){
            // The helper's onDestory is called before the activity goes away.
            mHelper.onDestory();
        }
        super.onDestroy();
    }


}
