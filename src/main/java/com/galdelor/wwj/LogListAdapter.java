/*
 * Feeds a RecyclerView from a linked list of log strings. It inflates an item_log_list row per
 * entry and puts each string into that row's tv text view. The adapter keeps the caller's list by
 * reference, and setDatas swaps in a new list and asks for a full redraw.
 */
package com.galdelor.wwj;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;

public class LogListAdapter extends RecyclerView.Adapter<LogListAdapter.LogViewHolder> {


    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Held by reference, not copied, and read directly by getItemCount and onBindViewHolder, so it
     * must be non-null.
     */
    private LinkedList<String> mDatas;

    public LogListAdapter(Context context, LinkedList<String> data) {
        mContext = context;
        mDatas = data;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public LogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mLayoutInflater.inflate(R.layout.item_log_list, parent, false);

        return new LogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LogViewHolder holder, int position) {

        // LinkedList.get walks the list, so binding cost grows with the position.
        String logText = mDatas.get(position);
        holder.logText.setText(logText);

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    public void setDatas(LinkedList<String> logList) {

        mDatas = logList;
        notifyDataSetChanged();

    }

    class LogViewHolder extends RecyclerView.ViewHolder {

        private TextView logText;

        public LogViewHolder(View itemView) {
            super(itemView);
            logText = (TextView) itemView.findViewById(R.id.tv);
        }
    }
}
