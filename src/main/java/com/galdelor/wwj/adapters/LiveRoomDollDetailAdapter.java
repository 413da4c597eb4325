/*
 * Serves a fixed, caller-built list of Fragments to a ViewPager, with one page per list entry in
 * list order.
 */
package com.galdelor.wwj.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galdelor.wwj.presenters.viewinface.ItemClickListener;

import java.util.ArrayList;

/***
 * 房间娃娃详细页适配器
 */

public class LiveRoomDollDetailAdapter extends FragmentPagerAdapter {
    private static final String TAG = LiveRoomDollDetailAdapter.class.getSimpleName();

    private ArrayList<Fragment> mViewList;
    private ItemClickListener mListener;

    public LiveRoomDollDetailAdapter(FragmentManager fm, ArrayList<Fragment> viewList) {
        super(fm);
        // The list is kept by reference, so later edits to it show up only after the pager is told
        // its data changed.
        this.mViewList = viewList;
    }

    @Override
    public int getCount() {
        // A null list means no pages, so getItem is never asked for one.
        return (null == mViewList) ? 0 : mViewList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mViewList.get(position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }
}
