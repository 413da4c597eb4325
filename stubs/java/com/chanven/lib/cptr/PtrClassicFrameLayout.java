// Small replacement for the pull-to-refresh library's PtrClassicFrameLayout: a PtrFrameLayout with
// a plain text header that tells the user to pull, release, or wait for the refresh. Used from
// layouts with the list (a RecyclerView or GridViewWithHeaderAndFooter) as its only child.
package com.chanven.lib.cptr;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TextView header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        header.setTextColor(Color.GRAY);
        header.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        setHeaderView(header);
        onHeaderStatus(header, STATUS_PULL);
    }

    @Override
    protected void onHeaderStatus(View header, int status) {
        String text;
        switch (status) {
            case STATUS_RELEASE:
                text = "释放立即刷新";
                break;
            case STATUS_REFRESHING:
                text = "正在刷新...";
                break;
            case STATUS_COMPLETE:
                text = "刷新完成";
                break;
            default:
                text = "下拉刷新";
                break;
        }
        ((TextView) header).setText(text);
    }
}
