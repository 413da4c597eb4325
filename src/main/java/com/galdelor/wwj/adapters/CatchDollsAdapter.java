/*
 * Fills one ListView row per caught doll from a shared list: picture, name, catch date, a status
 * badge chosen by HandleStatus and, for the user's own list, an exchange-value line. When
 * selection is enabled, eligible rows show a selectable background. Whether a row is checked comes
 * from the selected positions held in the CatchDollsDataModel singleton; callers update that list
 * and then call setNotifyItemSelected to redraw. Taps on the doll picture are forwarded to the
 * listener with the row position.
 */
package com.galdelor.wwj.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdelor.wwj.R;
import com.galdelor.wwj.model.CatchDollsDataModel;
import com.galdelor.wwj.model.CatchDollsInfo;
import com.galdelor.wwj.presenters.viewinface.ItemClickListener;
import com.galdelor.wwj.utils.ToolsUtils;
import com.galdelor.wwj.utils.UIUtils;
import com.galdelor.wwj.views.customviews.RatioImageView;

import java.util.ArrayList;

public class CatchDollsAdapter extends BaseAdapter {
    private static final String TAG = CatchDollsAdapter.class.getSimpleName();

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<CatchDollsInfo> mData;
    private ItemClickListener mListener;
    /**
     * 1 marks the user's own list; it controls the coin line and the picture click listener.
     */
    private int mIsSelf = 0;
    /**
     * Switched by setNotifyItemCanSelected; while false, every row keeps the default background.
     */
    private boolean mIsCanSelect = false; // 是否可选中

    public CatchDollsAdapter(Context context, ArrayList<CatchDollsInfo> data, int isSelf) {
        mContext = context;
        // The list is held, not copied, so getData returns the same instance that callers change
        // before notifying.
        mData = data;
        mIsSelf = isSelf;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not looked up through getItem, which returns null for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // Inflates only when no recycled row is offered; a recycled row keeps whatever its last
        // bind set until it is overwritten below.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_catch_doll, parent, false);
        }

        if (view != null) {
            RatioImageView item_doll_bg_Img_ratio_view = (RatioImageView)view.findViewById(R.id.item_doll_bg_Img_ratio_view);
            RatioImageView doll_iv = (RatioImageView)view.findViewById(R.id.img_item_recy_mydoll_iv);
            ImageView doll_state_view = (ImageView)view.findViewById(R.id.item_recy_doll_state_view_iv);
            TextView name_tv = (TextView)view.findViewById(R.id.item_recy_doll_name_tv);
            TextView time_tv = (TextView)view.findViewById(R.id.item_recy_doll_time_tv);
            TextView coin_tv = (TextView)view.findViewById(R.id.item_recy_doll_coin_tv);

            // 背景 ratio 控件
            if (item_doll_bg_Img_ratio_view != null) {
                int mResId = R.mipmap.hall_group_item_bg; // 默认资源
                // A row is selectable only when its doll has HandleStatus 0, the model singleton's
                // mIsSelf is 1 and selection is enabled; the check reads the singleton's mIsSelf,
                // not this adapter's field.
                if (0 == mData.get(position).HandleStatus && 1 == CatchDollsDataModel.getInstance().mIsSelf && mIsCanSelect) {
                    // 设为可选状态
                    mResId = R.mipmap.doll_catch_can_n; // 未选中

                    ArrayList<Integer> mSelectIndexArr = CatchDollsDataModel.getInstance().mSelectIndexArr;
                    if (!mSelectIndexArr.isEmpty()) {
                        // Linear scan of the selected positions. For example, with selected [0,
                        // 4], row 4 gets the checked image and row 3 stays unchecked.
                        for (Integer index : mSelectIndexArr) {
                            if (position == index) {
                                mResId = R.mipmap.doll_catch_can_s; // 已选中
                                break;
                            }
                        }
                    }
                }
                item_doll_bg_Img_ratio_view.setImageResource(mResId);
            }

            // 玩偶-ratio控件
            if (doll_iv != null) {
                // 显示图片
                UIUtils.RefreshDollsPicFromWeb(doll_iv, mData.get(position).Pic);
                // Only the own list reacts to picture taps. Position is final, so each listener
                // reports the row it was bound for, and rebinding a recycled row replaces the
                // earlier listener.
                if (1 == mIsSelf) {
                    doll_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onItemClick(v, position);
                            }
                        }
                    });
                }
            }

            // 状态 控件
            if (doll_state_view != null) {
                // Badge image by HandleStatus: 0 consign, 1 applied, 2 exchanged, 3 mailed; any
                // other value gets the mailing image.
                int mResId = 0; // 显示的资源id
                int mColor = ContextCompat.getColor(mContext, R.color.point_blue);
                String mText = mContext.getString(R.string.state_mailing); // 显示的文字
                if (0 == mData.get(position).HandleStatus) {
                    mResId = R.mipmap.doll_state_consign;
                    mColor = ContextCompat.getColor(mContext, R.color.point_blue);
                    mText = mContext.getString(R.string.state_consign);
                } else if (1 == mData.get(position).HandleStatus) {
                    mResId = R.mipmap.doll_state_applied;
                    mText = mContext.getString(R.string.state_applied_mail);
                } else if (3 == mData.get(position).HandleStatus) {
                    mResId = R.mipmap.doll_state_mailed;
                    mColor = ContextCompat.getColor(mContext, R.color.point_red);
                    mText = mContext.getString(R.string.state_already_mailed);
                } else if (2 == mData.get(position).HandleStatus) {
                    mResId = R.mipmap.doll_state_exchanged;
                    mColor = ContextCompat.getColor(mContext, R.color.point_red);
                    mText = mContext.getString(R.string.already_exchange);
                } else {
                    mResId = R.mipmap.doll_state_mailing;
                }
                doll_state_view.setImageResource(mResId);
            }

            // 名称 控件
            if (name_tv != null) {
                name_tv.setText(mData.get(position).Title);
            }
            // 置币数
            if (coin_tv != null) {
                // Hidden outside the own list. ExchangeType 0 shows the cannot-exchange text, 1 a
                // coin amount and 2 a score amount, both formatted from Exchange; other types
                // leave the text as it was.
                coin_tv.setVisibility(1 == mIsSelf ? View.VISIBLE : View.GONE);
                if (1 == mIsSelf) { // 自己的list才显示
                    if (0 == mData.get(position).ExchangeType) {
                        coin_tv.setText(R.string.can_not_exchange_score);
                    } else if (1 == mData.get(position).ExchangeType) {
                        coin_tv.setText(String.format(coin_tv.getResources()
                                .getString(R.string.can_exchange_coin_num), mData.get(position).Exchange));
                    } else if (2 == mData.get(position).ExchangeType) {
                        coin_tv.setText(String.format(coin_tv.getResources()
                                .getString(R.string.can_exchange_score_num), mData.get(position).Exchange));
                    }
                }
            }
            // 抓中日
            if (time_tv != null) {
                // CreateTime is a timestamp formatted by ToolsUtils.
                time_tv.setText(ToolsUtils.getDataFormatByTimeStamp(mData.get(position).CreateTime));
            }
        }

        return view;
    }

    /**
     * Changes the selectable flag and redraws every visible row so their backgrounds switch at
     * once.
     */
    public void setNotifyItemCanSelected(boolean isSelected) {
        mIsCanSelect = isSelected;
        super.notifyDataSetChanged();
    }

    /**
     * Redraws rows after the model's selected-index list has changed; it sets no state itself.
     */
    public void setNotifyItemSelected() {
        super.notifyDataSetChanged();
    }

    public ArrayList<CatchDollsInfo> getData() {
        return mData;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }


}
