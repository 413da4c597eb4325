/*
 * Lists notice mails from NoticeEmailsInfo items in rows inflated from item_notice_mail_view. Each
 * row shows the title, the content, a year-month-day date built by
 * ToolsUtils.getDataYMDStringByTimeStamp from CreateTime, and an unread dot. Only the inner
 * item_notice_msg_layout takes taps, which are passed to the ItemClickListener with the row's
 * adapter position. That listener is handed to each holder when the holder is built, so
 * setOnItemClickListener must be called before the rows are created.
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
import com.galdelor.wwj.model.NoticeEmailsInfo;
import com.galdelor.wwj.presenters.viewinface.ItemClickListener;
import com.galdelor.wwj.utils.ToolsUtils;

import java.util.ArrayList;

public class NoticeEmailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = NoticeEmailsAdapter.class.getSimpleName();

    private Context mContext;
    private ArrayList<NoticeEmailsInfo> mData;
    private ItemClickListener mListener;
    private LayoutInflater mInflater;
    /**
     * Overwritten on each onCreateViewHolder call, so it keeps only the newest row.
     */
    private View mView;

    public NoticeEmailsAdapter(Context context, ArrayList<NoticeEmailsInfo> mData) {
        this.mContext = context;
        this.mData = mData;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // Null data means zero rows, and an empty list also gives zero through size().
        return mData == null ? 0 : mData.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public NoticeMailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mView = mInflater.inflate(R.layout.item_notice_mail_view, parent, false);
        return new NoticeMailsViewHolder(mView, mListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so this cast holds as long as the adapter
        // has a single view type.
        NoticeMailsViewHolder _holder = (NoticeMailsViewHolder) holder;
        if (_holder != null) {
            // Every view is written on each bind so that a recycled holder never keeps another
            // row's values. The null checks skip any id the layout lacks.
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

    public class NoticeMailsViewHolder extends RecyclerView.ViewHolder {

        View mItemView;
        ItemClickListener mListener;

        LinearLayout mTouchLayout;
        TextView item_title_tv;
        TextView item_content_tv;
        TextView item_time_tv;
        ImageView item_tip_red_iv;

        public NoticeMailsViewHolder(View rowView, ItemClickListener listener) {
            super(rowView);
            this.mItemView = rowView;
            this.mListener = listener;

            mTouchLayout = (LinearLayout) mItemView.findViewById(R.id.item_notice_msg_layout);
            item_title_tv = (TextView) mItemView.findViewById(R.id.item_notice_title_tv);
            item_content_tv = (TextView) mItemView.findViewById(R.id.item_notice_content_tv);
            item_time_tv = (TextView) mItemView.findViewById(R.id.item_notice_time_tv);
            item_tip_red_iv = (ImageView) mItemView.findViewById(R.id.item_notice_msg_tips_iv);

            // Taps inside the row but outside item_notice_msg_layout do not reach the listener.
            mTouchLayout.setOnClickListener(new View.OnClickListener() {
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
