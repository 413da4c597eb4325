/*
 * Binds caught dolls into a RecyclerView. Each view holder caches its child views once, and
 * onBindViewHolder fills in the picture, name, catch date, a status badge from HandleStatus and,
 * for the own list, an exchange-score line. Whole-row taps go to the listener with the holder's
 * current adapter position. The listener is copied into each holder when the holder is created, so
 * setOnItemClickListener has to be called before the list first lays out its rows.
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
import com.galdelor.wwj.model.CatchDollsInfo;
import com.galdelor.wwj.presenters.viewinface.ItemClickListener;
import com.galdelor.wwj.utils.ToolsUtils;
import com.galdelor.wwj.utils.UIUtils;
import com.galdelor.wwj.views.customviews.RatioImageView;

import java.util.ArrayList;

public class CatchDollsAdapter_old extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = CatchDollsAdapter_old.class.getSimpleName();

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<CatchDollsInfo> mData;
    private ItemClickListener mListener;
    /**
     * Holds only the most recently inflated row.
     */
    private View mView;
    private int mIsSelf = 0;

    public CatchDollsAdapter_old(Context context, ArrayList<CatchDollsInfo> data, int isSelf) {
        mContext = context;
        mData = data;
        mIsSelf = isSelf;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return mData == null || mData.isEmpty()? 0 : mData.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an item's id changes when it moves in the list.
        return position;
    }

    @Override
    public CatchDollsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot set to false; the RecyclerView attaches the row itself.
        mView = mInflater.inflate(R.layout.item_catch_doll, parent, false);
        return new CatchDollsViewHolder(mView, mListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CatchDollsViewHolder Catchholder = (CatchDollsViewHolder) holder;
        if (Catchholder != null) {

            // 玩偶-ratio控件
            if (Catchholder.DollRatio_iv != null) {
                // 显示图片
                UIUtils.RefreshDollsPicFromWeb(Catchholder.DollRatio_iv, mData.get(position).Pic);
            }

            // 状态 view
            if (Catchholder.DollState_view != null) {
                // Starts from the mailing badge, so HandleStatus 1 and unknown values keep it,
                // while 0, 2 and 3 switch to consign, exchanged and mailed.
                int mResId = R.mipmap.doll_state_mailing; // 显示的资源id
                int mColor = ContextCompat.getColor(mContext, R.color.point_blue); // 显示的颜色
                String mText = mContext.getString(R.string.state_mailing); // 显示的文字
                if (0 == mData.get(position).HandleStatus) {
                    mResId = R.mipmap.doll_state_consign;
                    mColor = ContextCompat.getColor(mContext, R.color.point_blue);
                    mText = mContext.getString(R.string.state_consign);
                }
                else if (3 == mData.get(position).HandleStatus) {
                    mResId = R.mipmap.doll_state_mailed;
                    mColor = ContextCompat.getColor(mContext, R.color.point_red);
                    mText = mContext.getString(R.string.state_already_mailed);
                }
                else if (2 == mData.get(position).HandleStatus) {
                    mResId = R.mipmap.doll_state_exchanged;
                    mColor = ContextCompat.getColor(mContext, R.color.point_yellow);
                    mText = mContext.getString(R.string.already_exchange);
                }
                Catchholder.DollState_view.setImageResource(mResId);
            }

            // 名称 text
            if (Catchholder.Name_tv != null) {
                Catchholder.Name_tv.setText(mData.get(position).Title);
            }

            // 剩余结算币
            if (Catchholder.Coin_tv != null) {
                // Hidden for other users' lists; only the own list fills in the text.
                Catchholder.Coin_tv.setVisibility(1 == mIsSelf ? View.VISIBLE : View.GONE);
                if (1 == mIsSelf) { // 自己的list才显示
                    // An Exchange above 0 shows the score-format amount (for example, Exchange 50
                    // fills the score string with 50); 0 or less shows the cannot-exchange text.
                    if (mData.get(position).Exchange > 0) // > 0 代表可置币
                        Catchholder.Coin_tv.setText(String.format(Catchholder.Coin_tv.getResources()
                                .getString(R.string.can_exchange_score_num), mData.get(position).Exchange));
                    else
                        Catchholder.Coin_tv.setText(R.string.can_not_exchange_score);
                }
            }

            // 抓中日期 text
            if (Catchholder.Time_tv != null) {
                // Formats CreateTime through ToolsUtils.
                Catchholder.Time_tv.setText(ToolsUtils.getDataFormatByTimeStamp(mData.get(position).CreateTime));
            }
        }
    }

    /**
     * Looks up the row's views once per holder, so binding only sets values.
     */
    public class CatchDollsViewHolder extends RecyclerView.ViewHolder {
        View mItemView;
        ItemClickListener mListener;
        RatioImageView DollRatio_iv;
        ImageView DollState_view;
        TextView Name_tv;
        TextView Time_tv;
        TextView Coin_tv;

        public CatchDollsViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            mItemView = itemView;
            // Stored at creation; a later setOnItemClickListener call does not reach holders that
            // already exist.
            mListener = listener;

            DollRatio_iv = (RatioImageView)mItemView.findViewById(R.id.img_item_recy_mydoll_iv);
            DollState_view = (ImageView)mItemView.findViewById(R.id.item_recy_doll_state_view_iv);
            Name_tv = (TextView)mItemView.findViewById(R.id.item_recy_doll_name_tv);
            Time_tv = (TextView)mItemView.findViewById(R.id.item_recy_doll_time_tv);
            Coin_tv = (TextView)mItemView.findViewById(R.id.item_recy_doll_coin_tv);

            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // getAdapterPosition reflects the row's current place, not its position at
                        // bind time, and can be NO_POSITION (-1) during a pending layout change.
                        mListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }



    /**
     * Affects only holders created after this call.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }


}
