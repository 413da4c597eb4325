/*
 * Fills a BaseAdapter with hall group cards. Each card shows a picture, the machine count, the
 * name, the per-play cost and a hot or free state icon. Rows are reused through convertView, but
 * every view lookup is repeated on each getView call. A click on the upper area of a card reports
 * the position that was captured when the card was bound. The listener is read from the adapter at
 * click time, so it can be set at any point. getData returns the same list the adapter reads from.
 */
package com.galdelor.wwj.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdelor.wwj.R;
import com.galdelor.wwj.model.HallGroupInfoJson;
import com.galdelor.wwj.presenters.viewinface.ItemClickListener;
import com.galdelor.wwj.utils.UIUtils;
import com.galdelor.wwj.views.customviews.RatioImageView;

import java.util.ArrayList;

/**
 * 大厅根据类型获取的分组列表数据适配器-旧
 */
public class HallGroupDollsAdaper_old extends BaseAdapter {
    private static final String TAG = HallGroupDollsAdaper_old.class.getSimpleName();

    private Context mContext;
    private ArrayList<HallGroupInfoJson> mData;
    private LayoutInflater mInflater;
    private View mView;

    private ItemClickListener mListener;//Item点击事件监听

    public HallGroupDollsAdaper_old(Context context, ArrayList<HallGroupInfoJson> data) {
        this.mContext = context;
        this.mData = data;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must be non-null; an empty list gives zero cards.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new card is inflated only when no recycled view is offered; otherwise the old
            // card's views are overwritten below.
            convertView = mInflater.inflate(R.layout.app_item_group_list, parent, false);
        }

        if (convertView == null) {
            convertView = null;
        } else {
            // The views are looked up again on every call, because the card keeps no holder of its
            // own.
            RatioImageView item_doll_Img = (RatioImageView) convertView.findViewById(R.id.item_doll_Img_ratio_view);
            TextView item_doll_count = (TextView) convertView.findViewById(R.id.item_doll_count_tv);
            TextView item_doll_name = (TextView) convertView.findViewById(R.id.item_doll_name_tv);
            TextView item_doll_cost = (TextView) convertView.findViewById(R.id.item_doll_cost_tv);
            ImageView item_doll_state = (ImageView) convertView.findViewById(R.id.item_doll_state_iv);
            UIUtils.RefreshDollsPicFromWeb(item_doll_Img, mData.get(position).getGroupPicUrl());
            if (item_doll_count != null) {
                // The string resource is a format pattern filled with the room count; the price
                // line below works the same way with the per-play cost.
                item_doll_count.setText(String.format("" + mContext.getResources().getString(R.string.doll_machine_num), mData.get(position).getRoomCount()));
            }
            if (item_doll_name != null) {
                item_doll_name.setText(mData.get(position).getGroupName());
            }
            if (item_doll_cost != null) {
                item_doll_cost.setText(String.format("" + mContext.getResources().getString(R.string.doll_once_price), mData.get(position).getOnceCost()));
            }
            if (item_doll_state != null) {
                boolean isHot = mData.get(position).getGroupStatus() > 0;//大于0为火爆状态，反之则为无火爆
                // The icon is reassigned on every call, so a recycled card never shows the
                // previous group's state.
                item_doll_state.setImageResource(isHot ? R.mipmap.hall_dolls_state_hot : R.mipmap.hall_dolls_state_free);
            }

            RelativeLayout item_above_layout = (RelativeLayout) convertView.findViewById(R.id.item_above_layout);
            if (item_above_layout != null) {
                // A fresh click listener is set on each call and replaces the one from the card's
                // earlier position, so a reused card reports its new position.
                item_above_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // mListener is read when the card is clicked, not when it is bound, so
                            // a listener set after the list is shown still receives clicks.
                            mListener.onItemClick(v, position);
                        }
                    }
                });
            }
        }
        return convertView;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Returns the adapter's own list, not a copy, so edits through it appear after
     * notifyDataSetChanged.
     */
    public ArrayList<HallGroupInfoJson> getData() {
        return mData;
    }
}
