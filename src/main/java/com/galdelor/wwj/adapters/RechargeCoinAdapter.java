/*
 * Builds the recharge price list from RechargeCoinConfigInfo entries and draws each row one of two
 * ways. ConfigType 2 rows are card rows with white text, the daily coin amount and a days-left
 * tip; all other rows are coin packs with black text and an optional first-recharge bonus. One row
 * at a time is highlighted by index, starting at 0, and setNotifyItemSelected moves the highlight
 * and redraws every row. Taps on a row go to the ItemClickListener with its adapter position, and
 * the listener is captured when each holder is built.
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
import com.galdelor.wwj.model.RechargeCoinConfigInfo;
import com.galdelor.wwj.presenters.viewinface.ItemClickListener;
import com.galdelor.wwj.utils.ToolsUtils;

import java.util.ArrayList;

/***
 * 充值中心适配器
 */

public class RechargeCoinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = RechargeCoinAdapter.class.getSimpleName();

    private Context mContext;
    private ArrayList<RechargeCoinConfigInfo> mData;
    private ItemClickListener mListener;
    private LayoutInflater mInflater;
    private View mView;

    /**
     * Index of the highlighted row. It is not checked against the list size, so an index past the
     * end highlights nothing.
     */
    private int mSecletIndex = 0;

    public RechargeCoinAdapter(Context context, ArrayList<RechargeCoinConfigInfo> mData) {
        this.mContext = context;
        this.mData = mData;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return (mData == null || mData.isEmpty()) ? 0 : mData.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rebinds every row rather than only the old and new ones, because only the new index is kept
     * and the previous one is lost.
     */
    public void setNotifyItemSelected(int mSecletIndex) {
        this.mSecletIndex = mSecletIndex;

        super.notifyDataSetChanged();
    }

    @Override
    public RechargeCoinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mView = mInflater.inflate(R.layout.item_recharge_item_view, parent, false);
        return new RechargeCoinViewHolder(mView, mListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RechargeCoinViewHolder _holder = (RechargeCoinViewHolder) holder;
        if (_holder != null) {
            // 月卡区分处理标记
            boolean isVipItem = (2 == mData.get(position).ConfigType);

            if (_holder.mItemView != null) {
                // The background is one of four images, chosen by whether the row is selected and
                // whether it is a card row or a coin pack.
                if (position == mSecletIndex) {
                    _holder.mItemView.setBackgroundResource(isVipItem ? R.mipmap.recharge_item_card_2 : R.mipmap.recharge_item_bg_2);
                } else {
                    _holder.mItemView.setBackgroundResource(isVipItem ? R.mipmap.recharge_item_card_1 : R.mipmap.recharge_item_bg_1);
                }
            }

            if (_holder.mTitle_tv != null) {
                _holder.mTitle_tv.setText(mData.get(position).Title);
                _holder.mTitle_tv.setTextColor(ContextCompat.getColor(mContext, isVipItem ? R.color.text_white : R.color.text_black));
            }

            if (_holder.mDesc_tv != null) {
                // Card rows add VipDayCoin on a second line under the description.
                String desc = isVipItem ? mData.get(position).Desc + "\n" + mData.get(position).VipDayCoin : mData.get(position).Desc;
                _holder.mDesc_tv.setText(desc);
                _holder.mDesc_tv.setTextColor(ContextCompat.getColor(mContext, isVipItem ? R.color.text_white : R.color.text_black));
            }

            if (_holder.mMoney_tv != null) {
                // Money is scaled by 0.01 and printed in Java's default double form, so 600 shows
                // as "￥ 6.0".
                _holder.mMoney_tv.setText("￥ " + mData.get(position).Money * 0.01);
            }

            if (_holder.mFirst_iv != null) {
                // Hidden first because the card branch below never touches this view. Without
                // this, a recycled holder would keep a previous row's bonus sign.
                _holder.mFirst_iv.setVisibility(View.GONE);
            }

            if (_holder.mFirstTips_tv != null) {
                String tips;
                if (isVipItem) {
                    // Treats the gap between OverTime and the server timestamp as seconds. For
                    // example, 129600 seconds left gives 1.5 days, which rounds up to 2.
                    float _rest = (mData.get(position).OverTime - ToolsUtils.getServerTimeStamp()) / (60.0f * 60.0f * 24.0f);
                    int days = (_rest > 0) ? (int) Math.ceil(_rest) : 0;

                    // With no time left, the tip is the plain week or month text for VipType 1 or
                    // 2, and empty for any other type.
                    if (days == 0) {
                        tips = (1 == mData.get(position).VipType) ? mContext.getResources().getString(R.string.CardWeekDaysTip) : (2 == mData.get(position).VipType) ? mContext.getResources().getString(R.string.CardMonthDaysTip) : "";
                    } else {
                        tips = String.format(mContext.getResources().getString(R.string.CardRestDaysTip), days);
                    }
                    _holder.mFirstTips_tv.setText(tips);
                } else {
                    // A bonus of at least 1 percent counts as a first-recharge offer; 0 or below
                    // shows neither the sign nor the tip.
                    boolean IsFirst = (1 > mData.get(position).FirstRewardPercent) ? false : true;
                    if (_holder.mFirst_iv != null) {
                        _holder.mFirst_iv.setVisibility(IsFirst ? View.VISIBLE : View.GONE);
                    }

                    // For a bonus of 20, this yields the firstRechargeExtra text followed by
                    // "20%".
                    tips = IsFirst ? mContext.getResources().getString(R.string.firstRechargeExtra) + mData.get(position).FirstRewardPercent + "%" : "";
                    _holder.mFirstTips_tv.setText(tips);
                }
            }
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }

    /***
     * 自定义成员对象
     */
    public class RechargeCoinViewHolder extends RecyclerView.ViewHolder {
        // 视图View Item容器
        View mItemView;
        // 点击效果
        ItemClickListener mListener;

        TextView mTitle_tv;
        TextView mDesc_tv;
        ImageView mFirst_iv;
        TextView mFirstTips_tv;
        TextView mMoney_tv;

        public RechargeCoinViewHolder(View rowView, ItemClickListener listener) {
            super(rowView);
            this.mItemView = rowView;
            this.mListener = listener;

            mTitle_tv = (TextView) mItemView.findViewById(R.id.recharge_title_tips_tv);
            mDesc_tv = (TextView) mItemView.findViewById(R.id.recharge_desc_tips_tv);
            mFirst_iv = (ImageView) mItemView.findViewById(R.id.recharge_first_sign_iv);
            mFirstTips_tv = (TextView) mItemView.findViewById(R.id.recharge_first_tips_tv);
            mMoney_tv = (TextView) mItemView.findViewById(R.id.charge_money_num_tv);

            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // The position is read at tap time, so a caller can pass it straight to
                        // setNotifyItemSelected to move the highlight.
                        mListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }

}
