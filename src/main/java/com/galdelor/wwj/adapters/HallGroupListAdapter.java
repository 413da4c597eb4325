/*
 * Binds hall group cards in a RecyclerView. Each card shows a doll picture, an optional kind
 * badge, the machine count, the name, the per-play cost and a hot or free state icon.
 * GroupViewHolder finds the card's views once, and onBindViewHolder fills them from the caller's
 * list, which the adapter holds by reference. Only the doll picture is clickable. The listener
 * reaches a holder only if setOnItemClickListener was called before that holder was created.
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
import com.galdelor.wwj.model.HallGroupInfoJson;
import com.galdelor.wwj.presenters.viewinface.ItemClickListener;
import com.galdelor.wwj.utils.UIUtils;
import com.galdelor.wwj.views.customviews.RatioImageView;

import java.util.ArrayList;

/**
 * 大厅根据类型获取的分组列表数据适配器
 */
public class HallGroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = HallGroupListAdapter.class.getSimpleName();

    private Context mContext;
    private ArrayList<HallGroupInfoJson> mData;
    private LayoutInflater mInflater;
    private View mView;

    private ItemClickListener mListener;//Item点击事件监听

    public HallGroupListAdapter(Context context, ArrayList<HallGroupInfoJson> data) {
        this.mContext = context;
        this.mData = data;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both yield zero cards.
        return mData == null || mData.isEmpty() ? 0 : mData.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false; the RecyclerView attaches the card itself.
        mView = mInflater.inflate(R.layout.app_item_group_list, parent, false);
        // The listener is captured now, so setting one later leaves existing holders without it.
        return new GroupViewHolder(mView, mListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GroupViewHolder groupViewHolder = (GroupViewHolder) viewHolder;
        if (groupViewHolder != null) {
            //娃娃图片
            UIUtils.RefreshDollsPicFromWeb(groupViewHolder.item_doll_Img, mData.get(position).getGroupPicUrl());//刷新娃娃图片
            // The badge is loaded only when the holder has the kind view and the URL is non-null
            // and not empty; otherwise loading is skipped.
            boolean bKindPic = mData.get(position).KindPicUrl != null && groupViewHolder.item_kind_Img != null && !mData.get(position).KindPicUrl.isEmpty();
            if (bKindPic) {
                UIUtils.RefreshDollsPicFromWeb(groupViewHolder.item_kind_Img, mData.get(position).KindPicUrl);//初始化属性图片
            }
            // Visibility is set on every bind, so a recycled card that showed a badge hides it
            // when the new group has none.
            if (groupViewHolder.item_kind_Img != null) {
                groupViewHolder.item_kind_Img.setVisibility(bKindPic ? View.VISIBLE : View.GONE);
            }
            //娃娃数量
            groupViewHolder.item_doll_count.setText(String.format("" + mContext.getResources().getString(R.string.doll_machine_num), mData.get(position).getRoomCount()));
            //娃娃名称
            groupViewHolder.item_doll_name.setText(mData.get(position).getGroupName());
            //娃娃单价
            groupViewHolder.item_doll_cost.setText(String.format("" + mContext.getResources().getString(R.string.doll_once_price), mData.get(position).getOnceCost()));
            //娃娃状态
            boolean isHot = mData.get(position).getGroupStatus() > 0;//大于0为火爆状态，反之则为无火爆
            // The icon is reassigned on every bind, so a recycled card never keeps the previous
            // group's hot or free state.
            groupViewHolder.item_doll_state.setImageResource(isHot ? R.mipmap.hall_dolls_state_hot : R.mipmap.hall_dolls_state_free);
        }
    }

    /**
     * Caches one card's views and the listener it was given; the bind step checks for a missing
     * kind image view before using it.
     */
    public class GroupViewHolder extends RecyclerView.ViewHolder {
        View mItemView;
        ItemClickListener mListener;//Item点击事件监听
        RatioImageView item_doll_Img;//分组中娃娃的图片
        RatioImageView item_kind_Img;//分组中娃娃的属性图片
        TextView item_doll_count;//分组中娃娃的数量
        TextView item_doll_name;//分组中娃娃的名称
        TextView item_doll_cost;//分组中娃娃的花费单价
        ImageView item_doll_state;//分组中娃娃的热度状态

        public GroupViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            this.mItemView = itemView;
            this.mListener = listener;

            item_doll_Img = (RatioImageView) mItemView.findViewById(R.id.item_doll_Img_ratio_view);
            item_kind_Img = (RatioImageView) mItemView.findViewById(R.id.item_kind_Img_ratio_view);
            item_doll_count = (TextView) mItemView.findViewById(R.id.item_doll_count_tv);
            item_doll_name = (TextView) mItemView.findViewById(R.id.item_doll_name_tv);
            item_doll_cost = (TextView) mItemView.findViewById(R.id.item_doll_cost_tv);
            item_doll_state = (ImageView) mItemView.findViewById(R.id.item_doll_state_iv);

            // Only a tap on the doll picture triggers the item click; taps elsewhere on the card
            // are not handled here.
            item_doll_Img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The position is read at tap time, so it follows inserts and moves. It
                        // can be RecyclerView.NO_POSITION (-1) during removal.
                        mListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Affects only holders created after this call.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }

}
