/*
 * Lists a user's catch attempts in a RecyclerView. Each row shows the doll picture, name, attempt
 * date and a success or failure label coloured by Status. View holders cache their child views,
 * and whole-row taps report the current adapter position to the listener that was set when the
 * holder was built.
 */
package com.galdelor.wwj.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdelor.wwj.R;
import com.galdelor.wwj.model.CatchDollsRecordInfo;
import com.galdelor.wwj.presenters.viewinface.ItemClickListener;
import com.galdelor.wwj.utils.ToolsUtils;
import com.galdelor.wwj.utils.UIUtils;

import java.util.ArrayList;

public class CatchDollsRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = CatchDollsRecordAdapter.class.getSimpleName();

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<CatchDollsRecordInfo> mData;
    private ItemClickListener mListener;
    /**
     * Keeps only the last inflated row.
     */
    private View mView;

    public CatchDollsRecordAdapter(Context context, ArrayList<CatchDollsRecordInfo> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        // Null and empty data both give zero rows.
        return mData == null || mData.isEmpty()? 0 : mData.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions.
        return position;
    }

    @Override
    public CatchDollsRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mView = mInflater.inflate(R.layout.item_doll_detail_record, parent, false);
        // The current listener is passed in here, so setOnItemClickListener must run before rows
        // are created for them to receive it.
        return new CatchDollsRecordViewHolder(mView, mListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CatchDollsRecordViewHolder recordHolder = (CatchDollsRecordViewHolder) holder;
        if (recordHolder != null) {

            // 图标
            if (recordHolder.Doll_iv != null) {
                // 显示图片
                UIUtils.RefreshDollsPicFromWeb(recordHolder.Doll_iv, mData.get(position).Pic);
            }

            // 名称 text
            if (recordHolder.Name_tv != null) {
                recordHolder.Name_tv.setText(mData.get(position).Title);
            }

            // 抓中日期 text
            if (recordHolder.Time_tv != null) {
                // CreateTime is formatted by ToolsUtils.
                recordHolder.Time_tv.setText(ToolsUtils.getDataFormatByTimeStamp(mData.get(position).CreateTime));
            }
            //抓中状态
            if (recordHolder.State_tv != null) {
                // Only Status 1 counts as caught and uses text_color_FF7800; every other value,
                // including unknown ones, shows the failure text in text_green.
                if (1 == mData.get(position).Status) { // 抓中
                    recordHolder.State_tv.setText(R.string.catch_success);
                    recordHolder.State_tv.setTextColor(ContextCompat.getColor(mContext,R.color.text_color_FF7800));
                } else {
                    recordHolder.State_tv.setText(R.string.catch_faild);
                    recordHolder.State_tv.setTextColor(ContextCompat.getColor(mContext,R.color.text_green));
                }
            }
        }
    }

    public class CatchDollsRecordViewHolder extends RecyclerView.ViewHolder {
        View mItemView;
        ItemClickListener mListener;
        ImageView Doll_iv;
        TextView Name_tv;
        TextView Time_tv;
        TextView State_tv;

        /**
         * Finds the four child views once per holder.
         */
        public CatchDollsRecordViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            mItemView = itemView;
            mListener = listener;

            Doll_iv = (ImageView)mItemView.findViewById(R.id.doll_detail_icon_iv);
            Name_tv = (TextView)mItemView.findViewById(R.id.doll_detail_name_tv);
            Time_tv = (TextView)mItemView.findViewById(R.id.doll_detail_time_tv);
            State_tv = (TextView)mItemView.findViewById(R.id.doll_detail_catch_state_tv);

            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports getAdapterPosition, the row's place at tap time, which can be
                    // NO_POSITION (-1) while the layout is updating.
                    if (mListener != null) {
                        mListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }



    /**
     * Holders built earlier keep the listener they were given.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }


}
