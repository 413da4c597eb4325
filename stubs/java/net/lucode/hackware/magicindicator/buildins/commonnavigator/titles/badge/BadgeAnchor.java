// Small replacement for the MagicIndicator tab library's badge anchors: the edge of the inner
// title's content (its text) that a BadgeRule places the badge's left or top edge against.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

public enum BadgeAnchor {
    /** The right edge of the title text (for the x rule). */
    CONTENT_RIGHT,
    /** The top edge of the title text (for the y rule). */
    CONTENT_TOP
}
