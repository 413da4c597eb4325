package com.galdelor.wwj.views.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that keeps the width:height ratio of its image: the width comes from the layout and
 * the height follows it, unless the layout fixes the height. Without an image of known size it
 * measures like an ImageView.
 */
public class RatioImageView extends ImageView {

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = getDrawable();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY || drawable == null
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int width = getMeasuredWidth();
        int imageWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        // For example, a 300 px wide view showing a 400x200 image is 150 px high (plus padding).
        int height = imageWidth * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth()
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }
}
