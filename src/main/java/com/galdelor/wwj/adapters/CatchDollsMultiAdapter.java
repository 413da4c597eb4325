/*
 * Shows a compact row per selected doll. mData holds positions into the CatchDollsDataModel
 * singleton's doll list, and each row fetches that doll's picture and title from there. Each index
 * must be valid in the singleton list at the time the row is bound.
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
import com.galdelor.wwj.model.CatchDollsDataModel;
import com.galdelor.wwj.utils.UIUtils;

import java.util.ArrayList;

public class CatchDollsMultiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = CatchDollsMultiAdapter.class.getSimpleName();

    private LayoutInflater mInflater;
    /**
     * Indices into the model's list, not doll records. For example, [2, 5] shows dolls 2 and 5 in
     * that order.
     */
    private ArrayList<Integer> mData;
    private View mView;

    public CatchDollsMultiAdapter(Context context, ArrayList<Integer> data) {
        mData = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null index list shows no rows.
        return mData == null? 0 : mData.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions.
        return position;
    }

    @Override
    public CatchDollsMultiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // mView keeps only the latest inflated row; each holder gets its own reference.
        mView = mInflater.inflate(R.layout.app_catch_dolls_item, parent, false);
        return new CatchDollsMultiViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CatchDollsMultiViewHolder multiHolder = (CatchDollsMultiViewHolder) holder;
        if (multiHolder != null) {

            // 头像 view
            if (multiHolder.item_head_iv != null) {
                // 通过 mData.get(position) 来获取 请求的图片下标
                UIUtils.RefreshHeadPicFromWeb(multiHolder.item_head_iv
                        , CatchDollsDataModel.getInstance().getCatchDollsListData().get(mData.get(position)).Pic);
            }

            // 标题 text
            if (multiHolder.item_name_tv != null) {
                // 通过 mData.get(position) 来获取 列表下标
                multiHolder.item_name_tv.setText(CatchDollsDataModel.getInstance().getCatchDollsListData().get(mData.get(position)).Title);
            }

        }
    }

    /**
     * Caches the two child views once per row; rows take no clicks.
     */
    public class CatchDollsMultiViewHolder extends RecyclerView.ViewHolder {
        View mItemView;
        ImageView item_head_iv;
        TextView item_name_tv;

        public CatchDollsMultiViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;

            item_head_iv = (ImageView)mItemView.findViewById(R.id.catch_dolls_post_user_head_iv);
            item_name_tv = (TextView)mItemView.findViewById(R.id.catch_dolls_post_name_tv);
        }
    }
}
