package com.galdelor.wwj.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galdelor.wwj.R;
import com.galdelor.wwj.adapters.NoticeAdapter;
import com.galdelor.wwj.model.NoticeDataModel;
import com.galdelor.wwj.model.UserInfoModel;
import com.galdelor.wwj.presenters.viewinface.ItemClickListener;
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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

/**
 * describe:消息中心界面
 */
public class ActivityNotice extends BaseActivity
{
    /**
     * Fragments are supplied in onStart, so the adapter starts with an empty page list.
     */
    private static final String TAG = ActivityNotice.class.getSimpleName();

    private ArrayList<Fragment> mViewList;
    public ArrayList<String> mTitleList;
    private ViewPager mViewPager;
    private MagicIndicator mMagicIndicator;
    private CommonNavigator mCommonNavigator;
    private NoticeAdapter mAdapter;

    /**
     * The position is an index into the shared news list. It is passed on together with type 1,
     * and the detail screen reads the same list at that index.
     */
    private ItemClickListener mNewsItemListener = new ItemClickListener()
    {
        @Override
        public void onItemClick(View view, int position)
        {
            ActivityNoticeDetail.actionStart(ActivityNotice.this, 1, position,
                    NoticeDataModel.getInstance().getNewsListData().get(position).NewsID);
        }
    };

    /**
     * Same contract as the news listener, but with type 2 and the emails list.
     */
    private ItemClickListener mEmailsItemListener = new ItemClickListener()
    {
        @Override
        public void onItemClick(View view, int position)
        {
            ActivityNoticeDetail.actionStart(ActivityNotice.this, 2, position,
                    NoticeDataModel.getInstance().getEmailsListData().get(position).EmailID);
        }
    };

    /**
     * The order matters: the title and page lists must exist before initPagerView, because the
     * adapter keeps mViewList and the navigator reads mTitleList.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_act_notice);

        initDataInfo();

        initViews();

        initPagerView();
    }

    private void initDataInfo()
    {
        // The list is cleared before reloading, so a second call does not duplicate the titles.
        if (null == mTitleList)
        {
            mTitleList = new ArrayList();
        }
        mTitleList.clear();
        mTitleList.addAll(Arrays.asList(getResources().getStringArray(R.array.notice_msg_kind)));

        // The list stays empty until addChildViewOnViewPager fills it in onStart.
        mViewList = new ArrayList<>();
    }

    private void initViews()
    {
        ImageText titleBar = findViewById(R.id.notice_msg_title_bar_it);
        // If the title bar or its back area is missing from the layout, no back handler is set.
        if (null != titleBar)
        {
            RelativeLayout backLayout = titleBar.findViewById(R.id.layout_back_left);
            if (null != backLayout)
            {
                backLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        finish();
                    }
                });
            }
        }
    }

    private void initPagerView()
    {
        mAdapter = new NoticeAdapter(getSupportFragmentManager(), mViewList);
        mViewPager = findViewById(R.id.notice_view_pager);
        mViewPager.setAdapter(mAdapter);

        mMagicIndicator = findViewById(R.id.notice_magic_indicator);
        mCommonNavigator = new CommonNavigator(this);
        // With adjust mode on, the tabs split the indicator width evenly.
        mCommonNavigator.setSkimOver(true);
        mCommonNavigator.setAdjustMode(true);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter()
        {
            @Override
            public int getCount()
            {
                // With no title list, no tabs are shown.
                return null == mTitleList ? 0 : mTitleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position)
            {
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mTitleList.get(position));
                simplePagerTitleView.setNormalColor(Color.BLACK);
                simplePagerTitleView.setSelectedColor(Color.GRAY);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        mViewPager.setCurrentItem(position);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);

                // Only tabs 0 (news) and 1 (email) can show a badge. Any other position never gets
                // one.
                boolean bShowBadge = false;
                if (0 == position)
                {
                    bShowBadge = UserInfoModel.getInstance().UnreadNewsCount > 0;
                }
                else if (1 == position)
                {
                    bShowBadge = UserInfoModel.getInstance().UnreadEmailCount > 0;
                }

                if (bShowBadge)
                {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    // The dot is inflated with no parent; BadgePagerTitleView places it using the
                    // rules below.
                    ImageView redPoint = (ImageView) inflater.inflate(R.layout.app_red_tips_view, null);

                    badgePagerTitleView.setBadgeView(redPoint);
                    // The dot is anchored 2dp to the right of the title text and level with its
                    // top.
                    badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, UIUtil.dip2px(context, 2)));
                    badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));
                    // This keeps the dot visible when the tab is selected. It only changes when
                    // the navigator rebuilds its titles.
                    badgePagerTitleView.setAutoCancelBadge(false);
                }
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context)
            {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#fff2695f"));
                // MODE_EXACTLY with a 40dp line gives the underline a fixed width, whatever the
                // title length.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 40));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(mCommonNavigator);
        // This links page swipes to the tab highlight; title clicks drive the pager through
        // setCurrentItem.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    /**
     * The navigator refresh rebuilds the titles, so the badges follow the current unread counters.
     * The adapter refresh picks up fragments just added to mViewList.
     */
    private void refreshNoticeViewInfo()
    {
        if (null != mCommonNavigator)
        {
            mCommonNavigator.notifyDataSetChanged();
        }

        if (null != mAdapter)
        {
            mAdapter.notifyDataSetChanged();
        }
    }

    //刷新标签上的红点提醒
    private void refreshTitleRedTipsView()
    {
        if (null != mCommonNavigator)
        {
            //消息标题红点
            BadgePagerTitleView newsPagerTitleView = (BadgePagerTitleView) (mCommonNavigator.getAdapter().
                    getTitleView(mCommonNavigator.getContext(), 0));
            if (null != newsPagerTitleView)
            {
                View newsTipsView = newsPagerTitleView.findViewById(R.id.title_red_point_tips_iv);
                if (null != newsTipsView)
                {
                    // The dot shows only while the unread count is above zero; zero or a negative
                    // count hides it.
                    newsTipsView.setVisibility(UserInfoModel.getInstance().UnreadNewsCount > 0
                            ? View.VISIBLE : View.INVISIBLE);
                }
            }

            //邮件标题红点
            BadgePagerTitleView emailPagerTitleView = (BadgePagerTitleView) (mCommonNavigator.getAdapter().
                    getTitleView(mCommonNavigator.getContext(), 1));
            if (null != emailPagerTitleView)
            {
                View emailTipsView = emailPagerTitleView.findViewById(R.id.title_red_point_tips_iv);
                if (null != emailTipsView)
                {
                    emailTipsView.setVisibility(UserInfoModel.getInstance().UnreadEmailCount > 0
                            ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }
    }

    private void addChildViewOnViewPager()
    {
        if (null == mViewPager)
        {
            return;
        }

        // Once the page count matches the title count, later onStart calls add nothing. The pages
        // are added news first, then email, to match title positions 0 and 1.
        if (mViewList.size() != mTitleList.size())
        {
            //消息界面
            NoticeMailsFragment newsFragment = new NoticeMailsFragment();
            // Type 1 marks the news page and 2 the email page, the same codes passed to
            // ActivityNoticeDetail.
            newsFragment.refreshCurViewData(mNewsItemListener, 1);
            mViewList.add(newsFragment);

            //邮件界面
            NoticeMailsFragment emailsFragment = new NoticeMailsFragment();
            emailsFragment.refreshCurViewData(mEmailsItemListener, 2);
            mViewList.add(emailsFragment);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Pages must be added before the refresh, so that notifyDataSetChanged sees them.
        addChildViewOnViewPager();

        refreshNoticeViewInfo();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
