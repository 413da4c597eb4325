/*
 * Pages a ViewPager through a caller-supplied list of Fragments, where page i is list entry i.
 */
package com.galdelor.wwj.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galdelor.wwj.presenters.viewinface.ItemClickListener;

import java.util.ArrayList;

public class NoticeAdapter extends FragmentPagerAdapter {
    private static final String TAG = NoticeAdapter.class.getSimpleName();

    private ArrayList<Fragment> mViewList;
    private ItemClickListener mListener;

    public NoticeAdapter(FragmentManager fm, ArrayList<Fragment> viewList) {
        super(fm);
        this.mViewList = viewList;
    }

    @Override
    public int getCount() {
        // With a null list the pager gets zero pages and never calls getItem.
        return (null == mViewList) ? 0 : mViewList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the caller's own instance rather than a new one, so every page's Fragment must
        // be created up front.
        return mViewList.get(position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }
}
