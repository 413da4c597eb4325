/*
 * Shows a ranked list of catch records from LiveRecordInfoJson items. Each row gets a head picture
 * loaded from HeadUrl, its 1-based place in the list, the nickname, and the catch time formatted
 * by ToolsUtils.getDataStringByTimeStamp. Rows are inflated from item_recy_live_experts_vp_frag,
 * and taps anywhere on a row go to the ItemClickListener with that row's adapter position. The
 * listener is handed to each holder when the holder is built, so it must be set before rows are
 * created if every row is to use it.
 */
package com.galdelor.wwj.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdelor.wwj.R;
import com.galdelor.wwj.model.LiveRecordInfoJson;
import com.galdelor.wwj.presenters.viewinface.ItemClickListener;
import com.galdelor.wwj.utils.ToolsUtils;
import com.galdelor.wwj.utils.UIUtils;
import com.galdelor.wwj.views.customviews.RoundImageView;

import java.util.ArrayList;

public class LiveRecordAdapter extends RecyclerView.Adapter<LiveRecordAdapter.RecordItemViewHolder> {
    private static final String TAG = LiveRecordAdapter.class.getSimpleName();

    private Context mContext;
    private ArrayList<LiveRecordInfoJson> mData;
    private ItemClickListener mListener;
    private LayoutInflater mInflater;
    /**
     * Overwritten by every onCreateViewHolder call, so it holds only the latest inflated row.
     */
    private View mView;

    public LiveRecordAdapter(Context context, ArrayList<LiveRecordInfoJson> mData) {
        this.mContext = context;
        this.mData = mData;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // Null or empty data gives zero rows, which keeps onBindViewHolder from indexing into a
        // null list.
        return (mData != null && !mData.isEmpty()) ? mData.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecordItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mView = mInflater.inflate(R.layout.item_recy_live_experts_vp_frag, parent, false);
        // mListener is read here, when the holder is created, so changing it later does not reach
        // existing holders.
        return new RecordItemViewHolder(mView, mListener);
    }

    @Override
    public void onBindViewHolder(final RecordItemViewHolder holder, final int position) {
        // 头像
        UIUtils.RefreshHeadPicFromWeb(holder.mHeadImg, mData.get(position).HeadUrl);
        // 记录第status个抓中娃娃
        if(holder.mSortTxt != null) {
            // The order number comes from the list order: position 0 shows "1".
            holder.mSortTxt.setText((position + 1) + "");
        }

        // 成员名称
        if(holder.mNameTxt != null) {
            holder.mNameTxt.setText(mData.get(position).NickName);
        }

        // 时间
        if(holder.mTimeTxt != null) {
            holder.mTimeTxt.setText(ToolsUtils.getDataStringByTimeStamp(mData.get(position).CatchTime));
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }

    /***
     * 自定义成员对象
     */
    public class RecordItemViewHolder extends RecyclerView.ViewHolder {
        // 头像
        private RoundImageView mHeadImg;
        // 记录第status个抓中娃娃
        private TextView mSortTxt;
        // 成员名称
        private TextView mNameTxt;
        // 时间
        private TextView mTimeTxt;

        // 视图View Item容器
        private View mItemView;
        // 点击效果
        private ItemClickListener mListener;

        public RecordItemViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            this.mItemView = itemView;
            this.mListener = listener;
            mHeadImg = (RoundImageView) mItemView.findViewById(R.id.item_img_head);

            mSortTxt = (TextView) mItemView.findViewById(R.id.item_sort_num);

            mNameTxt = (TextView) mItemView.findViewById(R.id.item_name);

            mTimeTxt = (TextView) mItemView.findViewById(R.id.item_time);

            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // getAdapterPosition gives the row's place at tap time rather than at bind
                        // time, so it stays correct after rows above it are inserted or removed.
                        mListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }

    }
}
