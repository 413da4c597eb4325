package com.galdelor.wwj.views.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that draws its image as a circle (user heads): the image fills the largest circle
 * inside the padding, scaled to cover it and centred.
 */
public class RoundImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();

    private Drawable mShaderDrawable;
    private Bitmap mBitmap;
    private BitmapShader mShader;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        Bitmap bitmap = getBitmap(drawable, width, height);
        if (bitmap == null) {
            return;
        }

        float diameter = Math.min(width, height);
        float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        mShader.setLocalMatrix(mMatrix);
        mPaint.setShader(mShader);
        canvas.drawCircle(cx, cy, diameter / 2f, mPaint);
    }

    /**
     * The drawable's bitmap (drawn into one first when it has none), kept with its shader until the
     * image changes.
     */
    private Bitmap getBitmap(Drawable drawable, int width, int height) {
        if (drawable != mShaderDrawable || mBitmap == null) {
            Bitmap bitmap;
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
                int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Rect bounds = drawable.copyBounds();
                drawable.setBounds(0, 0, w, h);
                drawable.draw(new Canvas(bitmap));
                drawable.setBounds(bounds);
            }
            if (bitmap == null) {
                return null;
            }
            mShaderDrawable = drawable;
            mBitmap = bitmap;
            mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
        return mBitmap;
    }
}
