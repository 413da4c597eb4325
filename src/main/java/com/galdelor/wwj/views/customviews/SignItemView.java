/*
 * Builds one sign-in entry from an inflated layout: the attribute constructor fills the award
 * image, award text and day text from XML attributes, and the refresh methods let callers change
 * each part later. Each view lookup may come back null, so every setter checks its target first
 * and does nothing when the layout lacks that view. The tips image starts hidden.
 */
package com.galdelor.wwj.views.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdelor.wwj.R;

public class SignItemView extends RelativeLayout {

    private RelativeLayout mBgLayout;
    private ImageView mSignAwardIV;
    private TextView mAwardNumTV;

    private TextView mIndexDayTV;
    private ImageView mSignTipsIV;

    public SignItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomAttributes(attrs);
    }

    private void setCustomAttributes(AttributeSet attrs) {
        // Inflating with this as parent and attachToRoot true puts the layout's views inside this
        // view, so it must run before the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.app_item_sign, this, true);
        TypedArray a
                = getContext().obtainStyledAttributes(attrs, R.styleable.SignItemView);
        mBgLayout = (RelativeLayout) findViewById(R.id.sign_item_bg_rela_laytout);
        mSignAwardIV = (ImageView) findViewById(R.id.sign_award_iv);
        if (mSignAwardIV != null){
            // When the layout sets no awardImage, the coin mipmap is used instead.
            mSignAwardIV.setImageResource(a.getResourceId(R.styleable.SignItemView_awardImage, R.mipmap.sign_item_coin_1));
        };
        mAwardNumTV = (TextView) findViewById(R.id.sign_award_num_tv);
        if (mAwardNumTV != null){
            mAwardNumTV.setText(a.getString(R.styleable.SignItemView_awardText));
        };

        mIndexDayTV = (TextView) findViewById(R.id.index_sign_day_tv);
        if (mIndexDayTV != null){
            mIndexDayTV.setText(a.getString(R.styleable.SignItemView_dayText));
        };
        // Recycled only after all three attributes are read; nothing reads the array after this.
        a.recycle();

        mSignTipsIV = (ImageView) findViewById(R.id.app_sign_tips_iv);
        // The tips image stays hidden until a caller shows it.
        refreshSignTipsVisible(View.GONE);
    }

    public void refreshSignTipsVisible(int visibility){
        if (mSignTipsIV != null){
            mSignTipsIV.setVisibility(visibility);
        };
    }

    public void refreshSignTipsImageView(int imageRes){
        if (mSignTipsIV != null){
            mSignTipsIV.setImageResource(imageRes);
        };
    }

    public void refreshAwardBGImageView(int imageRes){
        if (mBgLayout != null){
            mBgLayout.setBackgroundResource(imageRes);
        };
    }

    public void refreshAwardImageView(int imageRes){
        if (mSignAwardIV != null){
            mSignAwardIV.setImageResource(imageRes);
        };
    }

    public void refreshAwardNumView(String award){
        // A null award is ignored, so the text already shown stays.
        if (award != null && mAwardNumTV != null){
            mAwardNumTV.setText(award);
        };
    }

    public void refreshIndexDayView(String index){
        if (index != null && mIndexDayTV != null){
            mIndexDayTV.setText(index);
        };
    }

}
