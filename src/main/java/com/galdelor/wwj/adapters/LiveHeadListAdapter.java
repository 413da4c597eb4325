/*
 * Shows one round head picture per user in a RecyclerView, loading each image from the user's
 * HeadUrl through UIUtils. Each row is inflated from item_recy_live_headview, and its holder
 * passes taps to an ItemClickListener along with the row's current adapter position. The listener
 * is copied into each holder when the holder is built, so setOnItemClickListener has to run before
 * the list first lays out its rows. Holders built earlier keep whatever listener was set at that
 * time.
 */
package com.galdelor.wwj.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdelor.wwj.R;
import com.galdelor.wwj.model.OtherUserInfoJson;
import com.galdelor.wwj.presenters.viewinface.ItemClickListener;
import com.galdelor.wwj.utils.UIUtils;
import com.galdelor.wwj.views.customviews.RoundImageView;

import java.util.ArrayList;

public class LiveHeadListAdapter extends RecyclerView.Adapter<LiveHeadListAdapter.HeadItemViewHolder> {
    private static final String TAG = LiveHeadListAdapter.class.getSimpleName();

    private Context mContext;
    private ArrayList<OtherUserInfoJson> mData;
    private ItemClickListener mListener;
    private LayoutInflater mInflater;
    /**
     * Only the most recently inflated row, because each onCreateViewHolder call overwrites it.
     */
    private View mView;

    public LiveHeadListAdapter(Context context, ArrayList<OtherUserInfoJson> mData) {
        this.mContext = context;
        this.mData = mData;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound and mData.get is never reached.
        return (mData != null && !mData.isEmpty()) ? mData.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it changes whenever rows shift.
        return position;
    }

    @Override
    public HeadItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mView = mInflater.inflate(R.layout.item_recy_live_headview, parent, false);
        return new HeadItemViewHolder(mView, mListener);
    }

    @Override
    public void onBindViewHolder(final HeadItemViewHolder holder, final int position) {
        if (holder.mHeadImg != null) {
            UIUtils.RefreshHeadPicFromWeb(holder.mHeadImg, mData.get(position).HeadUrl);
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }

    /***
     * 自定义成员对象
     */
    public class HeadItemViewHolder extends RecyclerView.ViewHolder {
        private View mItemView;
        private RoundImageView mHeadImg;
        private ItemClickListener mListener;

        public HeadItemViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            this.mItemView = itemView;
            this.mListener = listener;
            mHeadImg = (RoundImageView) mItemView.findViewById(R.id.item_img_head);
            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }

    }
}
