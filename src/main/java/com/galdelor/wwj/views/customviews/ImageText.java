package com.galdelor.wwj.views.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdelor.wwj.R;

/**
 * Title bar of a screen: a back image with the screen's title text, and an optional text action on
 * the right. Its children come from app_view_image_text: layout_back_left (the back image),
 * frag_it_text (the title) and frag_it_right (the action); screens look them up through this view
 * to handle back and clicks. The layout gives the texts with the ImageText attributes itTitle and
 * itRightText; the right text shows only when it has one.
 */
public class ImageText extends RelativeLayout {

    public ImageText(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.app_view_image_text, this, true);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageText);
        TextView titleTV = (TextView) findViewById(R.id.frag_it_text);
        titleTV.setText(a.getText(R.styleable.ImageText_itTitle));

        CharSequence rightText = a.getText(R.styleable.ImageText_itRightText);
        TextView rightTV = (TextView) findViewById(R.id.frag_it_right);
        rightTV.setText(rightText);
        rightTV.setVisibility(TextUtils.isEmpty(rightText) ? View.GONE : View.VISIBLE);
        a.recycle();
    }
}
