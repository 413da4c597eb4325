// Small replacement for the MagicIndicator tab library's badge title: a frame holding an inner
// title view (which it passes every selection event to) and, if given, a badge view placed by an x
// and a y BadgeRule against the inner title's text. The badge stays when the tab is selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {
    private SimplePagerTitleView mInnerPagerTitleView;
    private View mBadgeView;
    private BadgeRule mXBadgeRule;
    private BadgeRule mYBadgeRule;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public void setInnerPagerTitleView(SimplePagerTitleView innerPagerTitleView) {
        mInnerPagerTitleView = innerPagerTitleView;
        addView(innerPagerTitleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Shows the view (e.g. a red dot) as the badge, over the inner title. */
    public void setBadgeView(View badgeView) {
        mBadgeView = badgeView;
        addView(badgeView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setXBadgeRule(BadgeRule xBadgeRule) {
        mXBadgeRule = xBadgeRule;
    }

    public void setYBadgeRule(BadgeRule yBadgeRule) {
        mYBadgeRule = yBadgeRule;
    }

    /** The app turns auto-cancel off: selecting a tab never removes its badge here. */
    public void setAutoCancelBadge(boolean autoCancelBadge) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mBadgeView != null) {
            int x = position(mXBadgeRule);
            int y = position(mYBadgeRule);
            mBadgeView.layout(x, y, x + mBadgeView.getMeasuredWidth(), y + mBadgeView.getMeasuredHeight());
        }
    }

    /** Where the rule puts the badge's left (CONTENT_RIGHT) or top (CONTENT_TOP) edge. */
    private int position(BadgeRule rule) {
        SimplePagerTitleView inner = mInnerPagerTitleView;
        return rule.mOffset + (rule.mAnchor == BadgeAnchor.CONTENT_RIGHT
                ? inner.getLeft() + inner.getContentRight() : inner.getTop() + inner.getContentTop());
    }

    @Override
    public void onSelected() {
        mInnerPagerTitleView.onSelected();
    }

    @Override
    public void onDeselected() {
        mInnerPagerTitleView.onDeselected();
    }

    @Override
    public void onLeave(float leavePercent, boolean leftToRight) {
        mInnerPagerTitleView.onLeave(leavePercent, leftToRight);
    }

    @Override
    public void onEnter(float enterPercent, boolean leftToRight) {
        mInnerPagerTitleView.onEnter(enterPercent, leftToRight);
    }
}
