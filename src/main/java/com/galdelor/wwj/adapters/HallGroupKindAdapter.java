/*
 * Supplies a ViewPager with fragments from a list the caller owns, one page per fragment.
 * getItemPosition returns POSITION_NONE, so on notifyDataSetChanged the pager treats every page as
 * changed and drops and re-instantiates each one instead of keeping stale pages.
 */
package com.galdelor.wwj.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 大厅根据类型获取的分组列表适配器
 */
public class HallGroupKindAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> mViewList;  //ViewPager的数据源

    public HallGroupKindAdapter(FragmentManager fm, ArrayList<Fragment> views) {
        super(fm);
        this.mViewList = views;
    }

    @Override
    public int getCount() {
        return mViewList == null ? 0 : mViewList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mViewList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return FragmentPagerAdapter.POSITION_NONE;
    }
}
