/*
 * Lists news notices from NoticeNewsInfo items using the same item_notice_mail_view row layout as
 * the mail list, so both screens share the title, content, date and unread-dot views. Each bind
 * writes the title, the content, a year-month-day string built by
 * ToolsUtils.getDataYMDStringByTimeStamp from CreateTime, and the dot's visibility. Taps on the
 * inner item_notice_msg_layout go, with the row's adapter position, to the ItemClickListener that
 * was set before the holder was created.
 */
package com.galdelor.wwj.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdelor.wwj.R;
import com.galdelor.wwj.model.NoticeNewsInfo;
import com.galdelor.wwj.presenters.viewinface.ItemClickListener;
import com.galdelor.wwj.utils.ToolsUtils;

import java.util.ArrayList;

public class NoticeNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = NoticeNewsAdapter.class.getSimpleName();

    private Context mContext;
    private ArrayList<NoticeNewsInfo> mData;
    private ItemClickListener mListener;
    private LayoutInflater mInflater;
    /**
     * Replaced on each onCreateViewHolder call, so only the latest inflated row is held.
     */
    private View mView;

    public NoticeNewsAdapter(Context context, ArrayList<NoticeNewsInfo> mData) {
        this.mContext = context;
        this.mData = mData;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so binding never reads mData while it is null.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public NoticeNewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the mail row layout, so its view ids must stay in step with the lookups in
        // NoticeNewsViewHolder.
        mView = mInflater.inflate(R.layout.item_notice_mail_view, parent, false);
        return new NoticeNewsViewHolder(mView, mListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast matches because this adapter creates only NoticeNewsViewHolder instances.
        NoticeNewsViewHolder _holder = (NoticeNewsViewHolder) holder;
        if (_holder != null) {
            // Setting each view on every bind keeps recycled holders from showing a previous row's
            // data. The null checks skip ids missing from the layout.
            if (_holder.item_title_tv != null) {
                _holder.item_title_tv.setText(mData.get(position).Title);
            }
            if (_holder.item_content_tv != null) {
                _holder.item_content_tv.setText(mData.get(position).Content);
            }
            if (_holder.item_time_tv != null) {
                _holder.item_time_tv.setText(ToolsUtils.getDataYMDStringByTimeStamp(mData.get(position).CreateTime));
            }
            if (_holder.item_tip_red_iv != null) {
                // The red dot marks a message not read yet (IsRead 0).
                _holder.item_tip_red_iv.setVisibility(0 == mData.get(position).IsRead ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }

    public class NoticeNewsViewHolder extends RecyclerView.ViewHolder {

        View mItemView;
        ItemClickListener mListener;

        LinearLayout mTouchLayout;
        TextView item_title_tv;
        TextView item_content_tv;
        TextView item_time_tv;
        ImageView item_tip_red_iv;

        public NoticeNewsViewHolder(View rowView, ItemClickListener listener) {
            super(rowView);

            this.mItemView = rowView;
            this.mListener = listener;

            // These lookups run once per holder rather than once per bind, which is why the views
            // are kept in fields.
            mTouchLayout = (LinearLayout) mItemView.findViewById(R.id.item_notice_msg_layout);
            item_title_tv = (TextView) mItemView.findViewById(R.id.item_notice_title_tv);
            item_content_tv = (TextView) mItemView.findViewById(R.id.item_notice_content_tv);
            item_time_tv = (TextView) mItemView.findViewById(R.id.item_notice_time_tv);
            item_tip_red_iv = (ImageView) mItemView.findViewById(R.id.item_notice_msg_tips_iv);

            mTouchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // getAdapterPosition reflects the row's place at tap time, so it is not
                        // stale after inserts or removals above it.
                        mListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }

}
