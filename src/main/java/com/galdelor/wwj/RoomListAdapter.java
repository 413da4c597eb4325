/*
 * Shows a list of Room objects in a RecyclerView, one inflated item_room_list row per room, filled
 * with its name. Taps on a row's card view go to an optional OnItemClickListener. The click
 * handler is wired once per view holder and reads the listener field at tap time, so a listener
 * set after rows exist still takes effect.
 */
package com.galdelor.wwj;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class RoomListAdapter extends RecyclerView.Adapter<RoomListAdapter.RoomViewHolder>{

    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mItemClickListener;
    private List<Room> mRoomList;

    public RoomListAdapter(Context context, List<Room> roomList) {

        mLayoutInflater = LayoutInflater.from(context);
        mRoomList = roomList;

    }

    class RoomViewHolder extends RecyclerView.ViewHolder {

        TextView roomName;

        public RoomViewHolder(final View itemView) {
            super(itemView);
            roomName = (TextView) itemView.findViewById(R.id.tv_room_name);
            // getAdapterPosition is read at click time rather than captured at bind, so a recycled
            // row reports its current position.
            itemView.findViewById(R.id.cv_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mItemClickListener != null) {
                        mItemClickListener.onClick(itemView, getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public RoomListAdapter.RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_room_list, parent, false);
        return new RoomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RoomListAdapter.RoomViewHolder holder, int position) {

        Room room = mRoomList.get(position);
        holder.roomName.setText(room.roomName);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty and shows no rows.
        return mRoomList == null ? 0 : mRoomList.size();
    }

    public void setItemClickListener(OnItemClickListener clickListener) {
        mItemClickListener = clickListener;
    }

}
