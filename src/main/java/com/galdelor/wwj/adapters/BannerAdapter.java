/*
 * Serves a fixed list of views to a ViewPager as an endless ring. The reported page count is huge,
 * and every page position is folded onto the list with position % size, so paging wraps around.
 * Taps on a page go to the registered ItemClickListener with the folded index.
 */
package com.galdelor.wwj.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.galdelor.wwj.presenters.viewinface.ItemClickListener;

import java.util.List;

public class BannerAdapter extends PagerAdapter {
    private static final String TAG = BannerAdapter.class.getSimpleName();

    private List<View> viewList;
    /**
     * Captured once in the constructor; the list must be non-empty for the modulo to work.
     */
    private int size;
    private final int cacheCount = 3; // 缓存图片数目
    private ItemClickListener mListener;

    public BannerAdapter(List<View> viewList) {
        this.viewList = viewList;
        size = viewList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // With three or fewer views the view is left in the container; instantiateItem detaches it
        // from any parent before adding it again.
        if (viewList.size() > cacheCount) {
            container.removeView(viewList.get(position % size));
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position){
        // A view can have only one parent, so it is detached before being added. For example, with
        // size 3, position 7 reuses view 1.
        ViewParent vp = viewList.get(position % size).getParent();
        if (vp != null) {
            ViewGroup parent = (ViewGroup)vp;
            parent.removeView(viewList.get(position % size));
        }
        View view = viewList.get(position % size);
        container.addView(view);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemClick(view, position % size);
                    }
                }
            });
        }
        return viewList.get(position % size);
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }
}
