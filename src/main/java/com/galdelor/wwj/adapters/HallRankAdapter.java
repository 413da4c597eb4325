/*
 * Shows a ranking list in a RecyclerView. Each row has an avatar, a 1-based rank number, a
 * rank-specific circle background and sign for the top three, a nickname, the last catch time and
 * the catch count. The rank comes from the list index, so the caller's list must already be in
 * ranking order. The click listener is handed to each RankViewHolder when the holder is created,
 * so set it before the list is shown. A click reports the holder's current adapter position.
 */
package com.galdelor.wwj.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdelor.wwj.R;
import com.galdelor.wwj.model.HallRankInfo;
import com.galdelor.wwj.presenters.viewinface.ItemClickListener;
import com.galdelor.wwj.utils.ToolsUtils;
import com.galdelor.wwj.utils.UIUtils;
import com.galdelor.wwj.views.customviews.RoundImageView;

import java.util.ArrayList;

/**
 * 大厅模块榜单子界面适配器
 */
public class HallRankAdapter extends RecyclerView.Adapter<HallRankAdapter.RankViewHolder> {
    private static final String TAG = HallRankAdapter.class.getSimpleName();

    private Context mContext;
    private ArrayList<HallRankInfo> mData;
    private LayoutInflater mInflater;
    private View mView;

    private ItemClickListener mListener;//Item点击事件监听

    public HallRankAdapter(Context context, ArrayList<HallRankInfo> data) {
        this.mContext = context;
        this.mData = data;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Looks up the row's seven views once per inflated row. The bind step null-checks each view
     * except the avatar, which goes straight to UIUtils.
     */
    public class RankViewHolder extends RecyclerView.ViewHolder {
        View mItemView;
        ItemClickListener mListener;//Item点击事件监听

        RoundImageView item_head_Img;//头像图片
        TextView item_rank_order_tv;//排名的编号文本
        ImageView item_rank_circle_bg_iv;//排名的圆圈背景图片
        ImageView item_rank_sign_iv;//排名的标记图片
        TextView item_user_name;//名字文本
        TextView item_catch_doll_time;//抓娃娃的时间
        TextView item_catch_doll_count;//抓娃娃的数量


        public RankViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            this.mItemView = itemView;
            this.mListener = listener;

            item_head_Img = (RoundImageView) mItemView.findViewById(R.id.item_rank_user_head_view_iv);
            item_rank_order_tv = (TextView) mItemView.findViewById(R.id.item_rank_sort_num_tv);
            item_rank_circle_bg_iv = (ImageView) mItemView.findViewById(R.id.item_rank_cicle_sign_bg);
            item_rank_sign_iv = (ImageView) mItemView.findViewById(R.id.item_rank_sign_iv);
            item_user_name = (TextView) mItemView.findViewById(R.id.item_rank_user_name_tv);
            item_catch_doll_time = (TextView) mItemView.findViewById(R.id.item_rank_catch_dolls_time_tv);
            item_catch_doll_count = (TextView) mItemView.findViewById(R.id.item_rank_catch_dolls_nmu_tv);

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
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        return mData == null || mData.isEmpty() ? 0 : mData.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false; the RecyclerView adds the row itself.
        mView = mInflater.inflate(R.layout.item_recy_rank_view, parent, false);
        // The listener is copied into the holder now; a later setOnItemClickListener call does not
        // update this holder.
        return new RankViewHolder(mView, mListener);
    }

    @Override
    public void onBindViewHolder(RankViewHolder holder, int position) {
        //头像
        UIUtils.RefreshHeadPicFromWeb(holder.item_head_Img, mData.get(position).HeadUrl);
        // Index 0 becomes rank 1 and index 3 becomes rank 4.
        int pos = position + 1;//当前名次是从1开始，所以要加1
        // These defaults cover rank 4 and below. For example, rank 5 keeps the fourth circle
        // image, and its sign resource is set but hidden further down.
        int circleBgResId = R.mipmap.app_rank_sign_bg_4;//排名圆圈背景的图片资源id
        int signResId = R.mipmap.app_rank_sign_dec_bg_1;//排名标记的图片资源id
        // Ranks 1 to 3 each get their own pair. For example, index 1 gives pos 2, which selects
        // app_rank_sign_bg_2 and app_rank_sign_dec_bg_2.
        if (1 == pos) {
            circleBgResId = R.mipmap.app_rank_sign_bg_1;
            signResId = R.mipmap.app_rank_sign_dec_bg_1;
        } else if (2 == pos) {
            circleBgResId = R.mipmap.app_rank_sign_bg_2;
            signResId = R.mipmap.app_rank_sign_dec_bg_2;
        } else if (3 == pos) {
            circleBgResId = R.mipmap.app_rank_sign_bg_3;
            signResId = R.mipmap.app_rank_sign_dec_bg_3;
        }
        if (holder.item_rank_circle_bg_iv != null) {//排名背景
            holder.item_rank_circle_bg_iv.setImageResource(circleBgResId);
        }
        if (holder.item_rank_sign_iv != null) {//排名标记
            // Visibility is set on every bind, so a recycled row that moves from rank 2 to rank 7
            // hides its sign.
            holder.item_rank_sign_iv.setVisibility(3 < pos ? View.GONE : View.VISIBLE);//只有前3名有标记显示
            holder.item_rank_sign_iv.setImageResource(signResId);
        }
        if (holder.item_rank_order_tv != null) {//排名编号
            holder.item_rank_order_tv.setText(pos + "");
        }
        if (holder.item_user_name != null) {//名字
            // Appending "" turns a null nickname into the text "null" instead of passing null to
            // setText.
            holder.item_user_name.setText(mData.get(position).NickName + "");
        }
        if (holder.item_catch_doll_time != null) {
            long time = mData.get(position).LastTime;
            // LastTime is passed unchanged to ToolsUtils, which turns the timestamp into the
            // displayed text.
            holder.item_catch_doll_time.setText(ToolsUtils.getDataStringByTimeStamp(time));
        }
        if (holder.item_catch_doll_count != null) {//抓中玩偶的数量
            // The count is converted to text, because setText with a bare int would be read as a
            // string resource id.
            holder.item_catch_doll_count.setText(mData.get(position).Count + "");
        }
    }

    /**
     * Only holders created after this call receive the listener.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }
}
