/*
 * Shows the user's catch records as a paged list with pull-to-refresh and load-more. onCreate
 * builds a helper that reports back through getCatchDollsRecordResult, then wires the list, a back
 * button and the refresh and load-more callbacks. Every onStart, and every pull-to-refresh, resets
 * the page counter to 1, empties the list and asks the helper for page 1; each load-more asks for
 * the next page. The result callback fills the list from the returned records and uses the model's
 * total count to decide whether more pages remain.
 */
package com.galdelor.wwj.views;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.galdelor.wwj.R;
import com.galdelor.wwj.adapters.CatchDollsRecordAdapter;
import com.galdelor.wwj.helper.CatchDollsRecordHelper;
import com.galdelor.wwj.model.CatchDollsDataModel;
import com.galdelor.wwj.model.CatchDollsRecordInfo;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.CatchDollsRecordView;
import com.galdelor.wwj.utils.NetUtils;
import com.galdelor.wwj.views.customviews.BaseActivity;
import com.galdelor.wwj.views.customviews.ImageText;
import com.galdelor.wwj.views.loadmore.AppLoadingMoreFooter;

import java.util.ArrayList;

public class ActivityCatchDollsRecord extends BaseActivity implements CatchDollsRecordView {
    private static final String TAG = ActivityCatchDollsRecord.class.getSimpleName();

    private RecyclerView mRecyclerView = null;
    private RecyclerAdapterWithHF mRecyHFAdapter = null;
    private CatchDollsRecordAdapter mAdapter = null;

    private PtrClassicFrameLayout ptrClassicFrameLayout = null;
    private ArrayList<CatchDollsRecordInfo> mData = null;

    private CatchDollsRecordHelper mHelper = null;

    /**
     * Page last requested from the helper; the result callback reads it to tell a first-page load,
     * which ends a pull-to-refresh, from a later page.
     */
    private int mPageNum = 1;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_act_catch_record);

        initListInfo();
    }

    private void initListInfo(){
        // The activity is passed twice, as the context and as the view that receives
        // getCatchDollsRecordResult.
        mHelper=new CatchDollsRecordHelper(this,this);
        mData=new ArrayList<CatchDollsRecordInfo>();
        mData.clear();

        initViews();
    }

    private void initViews() {
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.record_frag_view_frame);
        mRecyclerView = (RecyclerView) findViewById(R.id.catch_record_recycle_view);
        ImageText titleBar = (ImageText) findViewById(R.id.game_record_titlebar);
        if(null != titleBar){
            RelativeLayout backTab = (RelativeLayout) titleBar.findViewById(R.id.layout_back_left);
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

    private void init() {
        // The adapter is given mData itself, so clearing or refilling that list and then notifying
        // is how the rows change.
        mAdapter = new CatchDollsRecordAdapter(this, mData);
        mRecyHFAdapter = new RecyclerAdapterWithHF(mAdapter);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mRecyHFAdapter);

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The reload is posted through mHandler to run 300 ms after the pull begins.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initCatchDollsRecordInfoViewAgain();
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
                        // The page number goes up before the request, so when the result comes
                        // back mPageNum is above 1 and the refresh state is left alone.
                        mPageNum++;
                        mHelper.getCatchDollsRecordListData(mPageNum);
                    }
                }, 700);
            }
        });
        ptrClassicFrameLayout.setFooterView(new AppLoadingMoreFooter());
    }

    private void initCatchDollsRecordInfoViewAgain(){
        // Both fields are set in onCreate, so the reload goes ahead on any call after it.
        if(null != mHelper&&null!=mData){
            mPageNum=1;
            mData.clear();
            // The old rows leave the screen at once, before page 1 arrives.
            mAdapter.notifyDataSetChanged();
            mHelper.getCatchDollsRecordListData(mPageNum);
        }
    }

    @Override
    public void getCatchDollsRecordResult(RequestBackInfo baseBack, ArrayList<CatchDollsRecordInfo> recordInfos) {
        // On a failed request the pull indicator is stopped and load-more is switched off; only a
        // successful page-1 result switches it back on.
        if(NetUtils.isNetResultError(this,baseBack)){
            ptrClassicFrameLayout.refreshComplete();
            ptrClassicFrameLayout.setLoadMoreEnable(false);
            Toast.makeText(this,baseBack.getResultErrorDescInfo(),Toast.LENGTH_SHORT).show();
        }else{
            // Each successful result replaces the whole list with the model's records, which hold
            // every page loaded since page 1, so the size checked below is that of all of them.
            mData.clear();
            mData.addAll(recordInfos);
            mAdapter.notifyDataSetChanged();

            // Only a page-1 result ends the pull-to-refresh and turns load-more back on.
            if(1==mPageNum){
                ptrClassicFrameLayout.refreshComplete();
                ptrClassicFrameLayout.setLoadMoreEnable(true);
            }
            // The flag passed is whether more records remain: with a total of 25, 20 loaded gives
            // true and load-more stays open; 25 or more gives false.
            ptrClassicFrameLayout.loadMoreComplete(mData.size()>=CatchDollsDataModel.getInstance().mTotalCatchDollsRecordVal?false:true);
        }
    }

    @Override
    public void onStart() {
        // Runs before super.onStart(), so every return to the screen reloads from page 1 and drops
        // the pages loaded before.
        initCatchDollsRecordInfoViewAgain();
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
        // The helper's onDestory is called before the activity is torn down.
        if(null!=mHelper){
            mHelper.onDestory();
        }
        super.onDestroy();
    }
}
