/*
 * Lists players in a RecyclerView with each one's avatar, 1-based position, nickname and a
 * formatted catch-count string. The displayed position comes from the list index, so the caller's
 * list order is the order shown. A click on a whole row reports the holder's current adapter
 * position to the listener that was set before the holder was created.
 */
package com.galdelor.wwj.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdelor.wwj.R;
import com.galdelor.wwj.model.LiveExperts666InfoJson;
import com.galdelor.wwj.presenters.viewinface.ItemClickListener;
import com.galdelor.wwj.utils.UIUtils;
import com.galdelor.wwj.views.customviews.RoundImageView;

import java.util.ArrayList;

/**
 * 直播专家界面抓娃娃排行榜数据适配器
 */
public class LiveExperts666Adapter extends RecyclerView.Adapter<LiveExperts666Adapter.Catch666ItemViewHolder> {
    private static final String TAG = LiveExperts666Adapter.class.getSimpleName();

    private Context mContext;
    private ArrayList<LiveExperts666InfoJson> mData;
    private LayoutInflater mInflater;

    private ItemClickListener mListener;//Item点击事件监听

    private View mView;

    public LiveExperts666Adapter(Context context, ArrayList<LiveExperts666InfoJson> data) {
        this.mContext = context;
        this.mData = data;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        return mData == null || mData.isEmpty() ? 0 : mData.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds one row's four views and the listener copied in when the row was created.
     */
    public class Catch666ItemViewHolder extends RecyclerView.ViewHolder {
        private View mItemView;
        private ItemClickListener mListener;

        private RoundImageView mHeadImg;//头像
        private TextView mSortTxt;//序号
        private TextView mNameTxt;//昵称
        private TextView mTimeTxt;//抓中次数

        public Catch666ItemViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            this.mItemView = itemView;
            this.mListener = listener;

            mHeadImg = (RoundImageView) mItemView.findViewById(R.id.item_img_head);
            mSortTxt = (TextView) mItemView.findViewById(R.id.item_sort_num);
            mNameTxt = (TextView) mItemView.findViewById(R.id.item_name);
            mTimeTxt = (TextView) mItemView.findViewById(R.id.item_time);

            this.mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The position is read at click time. It can be RecyclerView.NO_POSITION
                        // (-1) while the row is being removed.
                        mListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public Catch666ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false; the RecyclerView adds the row itself.
        mView = mInflater.inflate(R.layout.item_recy_live_experts_vp_frag, parent, false);
        // The listener is captured here, so holders created before setOnItemClickListener never
        // receive one.
        return new Catch666ItemViewHolder(mView, mListener);
    }

    @Override
    public void onBindViewHolder(Catch666ItemViewHolder holder, int position) {
        UIUtils.RefreshHeadPicFromWeb(holder.mHeadImg, mData.get(position).HeadUrl);
        if (holder.mSortTxt != null) {
            // Index 0 shows "1". The + "" keeps setText from treating the number as a resource id.
            holder.mSortTxt.setText((position + 1) + "");
        }
        if (holder.mNameTxt != null) {
            holder.mNameTxt.setText(mData.get(position).NickName);
        }
        if (holder.mTimeTxt != null) {
            int nCatch = mData.get(position).CatchCount;
            // The resource string is a format pattern; the catch count, for example 7, is
            // substituted into its placeholder.
            holder.mTimeTxt.setText(String.format(mContext.getResources().getString(R.string.catch_dolls_times_num) + "", nCatch));
        }
    }

    /**
     * Affects only holders created after this call.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }
}
