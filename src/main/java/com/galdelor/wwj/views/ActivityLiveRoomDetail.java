/*
 * Shows detail pages for one live room as three swipeable fragments under a tab strip. actionStart
 * packs the room ID and a doll description URL into the intent, and onCreate reads them back. It
 * then loads tab titles from a string array, builds the fragments, and wires a ViewPager to a
 * MagicIndicator navigator. The fragments receive the URL or room ID right after construction,
 * before they are handed to the pager adapter. Tab titles and fragments are matched only by list
 * position.
 */
package com.galdelor.wwj.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.galdelor.wwj.R;
import com.galdelor.wwj.adapters.LiveRoomDollDetailAdapter;
import com.galdelor.wwj.views.customviews.BaseActivity;
import com.galdelor.wwj.views.customviews.ImageText;

import java.util.ArrayList;
import java.util.Arrays;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

public class ActivityLiveRoomDetail extends BaseActivity {

    private static final String TAG = ActivityLiveRoomDetail.class.getSimpleName();

    private LiveRoomDollDetailAdapter mAdapter ;
    /**
     * Filled by addChildViewOnViewPager and passed to the adapter; its order (doll description,
     * records, experts) fixes each page's index.
     */
    private ArrayList<Fragment> mViewList ;
    /**
     * Holds the titles from R.array.live_room_detail_msg_kind. Title i labels page i, and the size
     * of this list, not the fragment count, sets how many tabs the navigator draws.
     */
    public  ArrayList<String> mTitleList ;

    private CommonNavigator mCommonNavigator ;
    private ViewPager mViewPager ;
    private MagicIndicator mMagicIndicator ;
    /**
     * Both start empty and are replaced in initActivityData by the intent extras, which are null
     * if the intent lacks them.
     */
    private String mDollDescUrl = "" ;
    private String mRoomID = "";

    // 需要跳转的Activity
    public static void actionStart(BaseActivity activity , String RoomID , String dollDescUrl) {
        // Both strings are stored as Serializable extras under the same keys that initActivityData
        // reads back.
        Intent intent = new Intent(activity, ActivityLiveRoomDetail.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("RoomID",RoomID);
        bundle.putSerializable("DollDescUrl",dollDescUrl);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    private boolean initActivityData() {
        Intent intent = getIntent();
        // Only a null intent counts as invalid; missing extras still pass and leave the fields
        // null.
        boolean isValidData =  intent != null ;
        if(isValidData)
        {
            // The casts match the String values put in by actionStart.
            mRoomID =  (String)intent.getSerializableExtra("RoomID");
            mDollDescUrl = (String)intent.getSerializableExtra("DollDescUrl");
        }
        return isValidData;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isValidData = initActivityData();
        // With no intent the activity finishes without setting a layout, so none of the init steps
        // run.
        if(!isValidData)    finish();
        else {
            setContentView(R.layout.app_act_doll_detail);

            // Order matters: the titles and mViewList must exist before initPagerView, which fills
            // the list and reads the titles.
            initDataInfo();

            initViews();

            initPagerView();
        }

    }

    private void initDataInfo() {
        // 初始化标题内容
        if(mTitleList == null )
        {
            mTitleList = new ArrayList<>();
        }
        // Clearing before addAll keeps the titles from doubling if this runs again on the same
        // instance.
        mTitleList.clear();
        String[] strArr = getResources().getStringArray(R.array.live_room_detail_msg_kind);
        mTitleList.addAll(Arrays.asList(strArr));
        mViewList = new ArrayList<Fragment>() ;
    }

    private void initViews() {
        ImageText titleIT = (ImageText)findViewById(R.id.live_room_detail_title_bar_it);
        if(titleIT != null){
            RelativeLayout leftRL = (RelativeLayout)titleIT.findViewById(R.id.layout_back_left);
            if(leftRL != null){
                leftRL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
    }

    private void initPagerView() {
        addChildViewOnViewPager();

        // The adapter receives the list only after it holds the three fragments.
        mAdapter = new LiveRoomDollDetailAdapter(getSupportFragmentManager(),mViewList);

        mViewPager = (ViewPager) findViewById(R.id.live_room_detail_view_pager);
        mViewPager.setAdapter(mAdapter);

        mMagicIndicator = (MagicIndicator) findViewById(R.id.live_room_detail_magic_indicator);
        mCommonNavigator = new CommonNavigator(this);
        mCommonNavigator.setSkimOver(true);
        // Adjust mode spreads the titles evenly across the navigator's width instead of letting
        // them scroll.
        mCommonNavigator.setAdjustMode(true);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows mTitleList; a null list draws no tabs.
                return mTitleList == null ? 0 : mTitleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                // This title fades its text colour between black and gray as the pager scrolls,
                // and the badge wrapper around it lets a badge be shown on the tab.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mTitleList.get(index));
                simplePagerTitleView.setNormalColor(Color.BLACK);
                simplePagerTitleView.setSelectedColor(Color.GRAY);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final, so each click keeps its own tab position. For example,
                        // tapping tab 1 moves the pager to the records fragment at list index 1.
                        mViewPager.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                // A badge is not cleared automatically when its tab is selected.
                badgePagerTitleView.setAutoCancelBadge(false);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#fff2695f"));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // MODE_EXACTLY draws a fixed 40dp line under the selected tab; on a screen with
                // density 3 that is 120 px.
                indicator.setLineWidth(UIUtil.dip2px(context, 40));

                return indicator;
            }
        });

        mMagicIndicator.setNavigator(mCommonNavigator);
        // Binding forwards the pager's scroll and selection events to the indicator, so swiping
        // and tapping stay in step.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    private void addChildViewOnViewPager() {
        // Cleared first so a repeat call rebuilds the three pages rather than appending to them.
        mViewList.clear();

        LiveDollsDetailFragment dollFragment = new LiveDollsDetailFragment();
        // Each fragment gets its data before it is added to the list and attached by the adapter.
        dollFragment.refreshLiveRoomDescInfo(mDollDescUrl);

        LiveRecordFragment recordFragment = new LiveRecordFragment();
        recordFragment.refreshLiveRoomIDInfo(mRoomID);

        LiveExperts666Fragment expertsFragment = new LiveExperts666Fragment();
        expertsFragment.refreshLiveRoomIDInfo(mRoomID);

        mViewList.add(dollFragment);
        mViewList.add(recordFragment);
        mViewList.add(expertsFragment);
    }

    @Override
    public void onStart() {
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
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
