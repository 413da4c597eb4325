/*
 * Shows a list of coin records in a RecyclerView. Each row gets the record's remark, a signed coin
 * amount in one orange color and a formatted creation time. The adapter holds the caller's list by
 * reference and reads it again on every bind, so edits to that list appear once the caller
 * notifies the adapter. The click listener set through setOnItemClickListener is copied into each
 * view holder when the holder is created, so it must be set before rows are first laid out to
 * reach them.
 */
package com.galdelor.wwj.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdelor.wwj.R;
import com.galdelor.wwj.model.DollsCoinRecordInfo;
import com.galdelor.wwj.presenters.viewinface.ItemClickListener;
import com.galdelor.wwj.utils.ToolsUtils;

import java.util.ArrayList;

/**
 * 娃币记录界面数据适配器
 */
public class DollsCoinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = DollsCoinAdapter.class.getSimpleName();

    private Context mContext;
    private ArrayList<DollsCoinRecordInfo> mData;
    private LayoutInflater mInflater;
    private View mView;

    private ItemClickListener mListener;//Item点击事件监听

    public DollsCoinAdapter(Context context, ArrayList<DollsCoinRecordInfo> data) {
        this.mContext = context;
        this.mData = data;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows, so the RecyclerView never asks to
        // bind a position from either.
        return mData == null || mData.isEmpty() ? 0 : mData.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its index, so ids shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // still passed so the layout params from the XML apply.
        mView = mInflater.inflate(R.layout.item_coin_record_view, parent, false);
        // The current listener is copied into the holder here, and a later setOnItemClickListener
        // call does not reach holders that already exist.
        return new DollsCoinViewHolder(mView, mListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DollsCoinViewHolder dollsCoinViewHolder = (DollsCoinViewHolder) viewHolder;
        if (dollsCoinViewHolder != null) {
            if (dollsCoinViewHolder.Remark_tv != null) {
                dollsCoinViewHolder.Remark_tv.setText(mData.get(position).Remark);
            }
            if (dollsCoinViewHolder.Coin_tv != null) {
                // The sign is rebuilt from the magnitude: Coin 15 gives "+15", Coin -30 gives "30"
                // and then "-30", and Coin 0 stays "0" with no sign.
                String num = Math.abs(mData.get(position).Coin) + "";
                if (mData.get(position).Coin > 0) {//收入
                    num = "+" + num;
                } else if (mData.get(position).Coin < 0) {//支出
                    num = "-" + num;
                }
                dollsCoinViewHolder.Coin_tv.setText(num);
                // The color is set on every bind, so a recycled row never keeps a color from an
                // earlier use.
                dollsCoinViewHolder.Coin_tv.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_FF7800));//统一设置为橙色
            }
            if (dollsCoinViewHolder.CreateTime_tv != null) {
                String time = ToolsUtils.getDataFormatByTimeStamp(mData.get(position).CreateTime);
                dollsCoinViewHolder.CreateTime_tv.setText(time);
            }
        }
    }

    /**
     * Finds the three text views once per inflated row and forwards clicks on the whole row to the
     * listener it was given.
     */
    public class DollsCoinViewHolder extends RecyclerView.ViewHolder {
        View mItemView;
        ItemClickListener mListener;//Item点击事件监听

        TextView Remark_tv;//记录描述
        TextView Coin_tv;//记录娃币数量
        TextView CreateTime_tv;//记录创建时间描述

        public DollsCoinViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            this.mItemView = itemView;
            this.mListener = listener;

            Remark_tv = (TextView) mItemView.findViewById(R.id.dolls_record_desc_tv);
            Coin_tv = (TextView) mItemView.findViewById(R.id.dolls_record_num_tv);
            CreateTime_tv = (TextView) mItemView.findViewById(R.id.record_create_time_tv);

            this.mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The position is read at click time, so it matches the current data even
                        // after rows move. It can be RecyclerView.NO_POSITION (-1) while the row
                        // is being removed.
                        mListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Only holders created after this call receive the listener.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }
}
