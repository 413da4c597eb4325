// Small replacement for the MagicIndicator tab library's badge rule: an anchor on the title text
// plus an offset in pixels from it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

public class BadgeRule {
    final BadgeAnchor mAnchor;
    final int mOffset;

    public BadgeRule(BadgeAnchor anchor, int offset) {
        mAnchor = anchor;
        mOffset = offset;
    }
}
