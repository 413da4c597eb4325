package com.galdelor.wwj.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 直播界面底部Pager界面适配器
 */
public class LiveBottomPagerAdapter extends PagerAdapter {
    private static final String TAG = LiveBottomPagerAdapter.class.getSimpleName();

    private FragmentManager mFragmetnmanager;//Fragment管理器
    private ArrayList<Fragment> mListFragmentArr;// 界面数据源

    public LiveBottomPagerAdapter(ArrayList<Fragment> viewlist) {
        this.mListFragmentArr = viewlist;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return mListFragmentArr == null ? 0 : mListFragmentArr.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages match by identity, so the key returned from instantiateItem must be the page view
        // itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The Fragment's view is added to the container and returned as the page key.
        View page = mListFragmentArr.get(position).getView();
        container.addView(page);
        return page;
    }

    /**
     * The page's view is removed from the container when the page leaves.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
