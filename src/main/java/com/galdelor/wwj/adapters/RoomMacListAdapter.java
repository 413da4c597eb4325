/*
 * Shows a list of rooms in a RecyclerView, one card per RoomItemInfoJson in the list given to the
 * constructor. Each bind loads the room picture from its URL, numbers the card from 1, and shows
 * the queue count and a busy or free icon depending on whether anyone is waiting. Clicks go to the
 * ItemClickListener the adapter held when the holder was made, and a view tag tells a card press
 * apart from a press on its operation button.
 */
package com.galdelor.wwj.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdelor.wwj.R;
import com.galdelor.wwj.model.RoomItemInfoJson;
import com.galdelor.wwj.presenters.viewinface.ItemClickListener;
import com.galdelor.wwj.utils.UIUtils;

import java.util.ArrayList;

/**
 * Description：娃娃列表适应器
 */
public class RoomMacListAdapter extends RecyclerView.Adapter<RoomMacListAdapter.RoomItemViewHolder> {
    private static final String TAG = RoomMacListAdapter.class.getSimpleName();
    /**
     * Holds the most recently inflated card; each onCreateViewHolder call overwrites it.
     */
    private View mView;
    private Context mContext;

    private LayoutInflater mInflater;

    private ItemClickListener mListener;

    /**
     * The constructor stores the caller's list itself, so later changes to that list are what the
     * adapter reads on the next bind.
     */
    private ArrayList<RoomItemInfoJson> mData;

    public RoomMacListAdapter(Context context, ArrayList<RoomItemInfoJson> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero cards, so onBindViewHolder is not asked to
        // read a null mData.
        return (mData != null && !mData.isEmpty()) ? mData.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift with the items whenever the list changes.
        return position;
    }

    @Override
    public RoomItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mView = mInflater.inflate(R.layout.app_item_room_list, parent, false);
        // The listener is passed in now, so setOnItemClickListener has to run before holders are
        // created; holders made earlier keep the old, possibly null, listener.
        return new RoomItemViewHolder(mView, mListener);
    }

    @Override
    public void onBindViewHolder(final RoomItemViewHolder holder, final int position) {
        //网络请求图片
        String picUrl = mData.get(position).getRoomPicUrl();
        UIUtils.RefreshRoomPicFromWeb(holder.item_room_Img, picUrl);
        // Positions start at 0, so the card at position 0 shows order 1 through the doll_id_order
        // format.
        holder.item_room_order.setText(String.format("" + mContext.getResources().getString(R.string.doll_id_order), position + 1));
        boolean isWaitMac = mData.get(position).getRoomQueueCount() > 0;
        // INVISIBLE rather than GONE keeps the count's space in the layout whether or not anyone
        // is waiting.
        holder.item_room_wait_num.setVisibility(isWaitMac ? View.VISIBLE : View.INVISIBLE);
        if (isWaitMac) {
            holder.item_room_wait_num.setText(String.format("" + mContext.getResources().getString(R.string.doll_wait_machine_num), mData.get(position).getRoomQueueCount()));
        }
        // 有人排队时显示使用中图标，否则显示空闲图标
        int imgState = isWaitMac ? R.mipmap.room_mac_state_ing : R.mipmap.room_mac_state_free;
        // findViewById gives null when the layout has no such view, so the state icon is checked
        // before use.
        if (null != holder.item_state_iv) {
            holder.item_state_iv.setImageResource(imgState);
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }

    public class RoomItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Copy of the adapter's listener taken at construction; a later setOnItemClickListener
         * does not reach this holder.
         */
        ItemClickListener mListener;
        CardView item_room_CardView;
        ImageView item_room_Img;
        TextView item_room_order;
        TextView item_room_status;
        TextView item_room_wait_num;
        ImageView item_room_btn_operation;
        View mItemView;
        ImageView item_state_iv;

        public RoomItemViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            mItemView = itemView;
            mListener = listener;
            item_room_CardView = (CardView) itemView.findViewById(R.id.item_room_CardView);
            item_room_Img = (ImageView) itemView.findViewById(R.id.item_room_img_ratio_view);
            item_room_order = (TextView) itemView.findViewById(R.id.item_room_order_tv);
            item_room_status = (TextView) itemView.findViewById(R.id.item_room_status_tv);
            item_room_wait_num = (TextView) itemView.findViewById(R.id.item_room_wait_num_tv);
            item_room_btn_operation = (ImageView) itemView.findViewById(R.id.item_room_operation_btn);
            item_state_iv = (ImageView) itemView.findViewById(R.id.item_room_mac_state_iv);

            item_room_btn_operation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Tag 1 marks a press on the operation button, so the listener can tell it
                        // from a press on the card (tag 0).
                        v.setTag(1);
                        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the
                        // item is being removed or is not laid out yet.
                        mListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });

            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Tag 0 marks a press anywhere else on the card.
                        v.setTag(0);
                        mListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
