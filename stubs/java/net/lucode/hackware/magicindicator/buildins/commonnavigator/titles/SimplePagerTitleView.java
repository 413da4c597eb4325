// Small replacement for the MagicIndicator tab library's simple title: a centred one-line TextView
// in the normal colour, in the selected colour when its tab is selected; a subclass (the app's
// ColorTransitionPagerTitleView) colours it while the pager scrolls. It tells where its text lies,
// so a BadgePagerTitleView can place a badge next to the text.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public abstract class SimplePagerTitleView extends TextView implements IPagerTitleView {
    protected int mNormalColor;
    protected int mSelectedColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    @Override
    public void onSelected() {
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected() {
        setTextColor(mNormalColor);
    }

    private int textWidth() {
        return (int) Math.min(getPaint().measureText(getText().toString()),
                getWidth() - getPaddingLeft() - getPaddingRight());
    }

    /** Top of the (vertically centred) text, in this view's coordinates. */
    public int getContentTop() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        return (getHeight() - (int) (metrics.bottom - metrics.top)) / 2;
    }

    /** Right edge of the (centred) text, in this view's coordinates. */
    public int getContentRight() {
        return (getWidth() - textWidth()) / 2 + textWidth();
    }
}
