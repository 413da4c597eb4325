/*
 * Shows a doll's detail picture, loaded with Universal Image Loader from the URL the host sets
 * through refreshLiveRoomDescInfo, and sizes the parent container to fit it. The picture loads on
 * each onStart. refreshParentViewSize runs when loading completes and on visibility or hidden
 * changes. It sets the container's height to the larger of the picture's height and 540 dp, or to
 * 540 dp alone while the fragment is hidden.
 */
package com.galdelor.wwj.views;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.galdelor.wwj.R;
import com.galdelor.wwj.utils.AppLog;
import com.galdelor.wwj.utils.UIUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class LiveDollsDetailFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = LiveDollsDetailFragment.class.getSimpleName();
    /**
     * Must be set before onStart; an empty or failed URL shows the default detail picture.
     */
    private String mDollsdescUrl = "";
    /**
     * Parent ViewGroup from onCreateView whose layout params get resized; when it is null, no
     * resizing happens.
     */
    private View mContainer;
    private ImageView mDetailsIV;
    private ScrollView mScroll;
    private boolean mIsVisible = false;

    public void refreshLiveRoomDescInfo(String dollsDescInfo) {
        mDollsdescUrl = dollsDescInfo;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisible = isVisibleToUser;
        refreshParentViewSize();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeping the parent lets the fragment set the container height from the loaded picture.
        mContainer = container;
        View view = inflater.inflate(R.layout.frag_live_detail_web, container, false);
        mDetailsIV = (ImageView) view.findViewById(R.id.room_doll_details_pic_iv);
        mScroll = (ScrollView) view.findViewById(R.id.room_dolls_detail_scrollView);
        if (mScroll != null) {
            mScroll.setScrollContainer(true);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        loadDollsDetailView();
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void refreshParentViewSize() {
        // Needs the container, the image view and an activity. At a density of 3, 540 dp is 1620
        // px. A 2400 px picture then makes the container 2400 px tall, a 900 px one leaves it at
        // 1620 px, and a hidden fragment always gets 1620 px. The width is reset to the
        // container's current width.
        if(mContainer != null && mDetailsIV != null && this.getActivity() != null) {

            int tarHeight = UIUtils.dip2px(this.getActivity(), 540);
            int height = tarHeight;
            if(!isHidden()){
                height = mDetailsIV.getHeight() < tarHeight ? tarHeight : mDetailsIV.getHeight();
            }
            AppLog.e(TAG, "tarHeight:" + tarHeight + ";height:" + height);

            ViewGroup.LayoutParams layoutParams = mContainer.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = mContainer.getWidth();
            mContainer.setLayoutParams(layoutParams);
        }
    }


    private void loadDollsDetailView() {
         if(mDetailsIV != null){
             // Empty URIs and failures fall back to the default picture; memory and disk caching
             // avoid fetching again on every onStart.
             DisplayImageOptions options = new DisplayImageOptions.Builder()
                     .showImageForEmptyUri(R.mipmap.live_room_details_default)
                     .showImageOnFail(R.mipmap.live_room_details_default)
                     .cacheInMemory(true)
                     .cacheOnDisk(true)
                     .build();

             ImageLoadingListener listener = new ImageLoadingListener() {
                 @Override
                 public void onLoadingStarted(String imageUri, View view) {

                 }

                 @Override
                 public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                 }

                 @Override
                 public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Resizes once the bitmap is set, because the picture's height decides the
                    // container height.
                    refreshParentViewSize();
                 }

                 @Override
                 public void onLoadingCancelled(String imageUri, View view) {

                 }
             };
            // The listener belongs to this display call only, so other images never resize this
            // fragment's container.
            ImageLoader.getInstance().displayImage(mDollsdescUrl, mDetailsIV, options, listener);
         }
    }

    private void HandleScrollView() {
        if(mScroll != null) {
            mScroll.post(new Runnable() {
                @Override
                public void run() {
                    int viewH = mScroll.getMeasuredHeight();
                    int tarPos = mScroll.getMeasuredHeight() - viewH;
                    if (tarPos > 0) {
                        mScroll.scrollTo(0, tarPos);
                    }
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Switches between the fixed 540 dp height while hidden and the picture-based height while
        // shown.
        refreshParentViewSize();
    }

    @Override
    public void onRefresh() {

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
