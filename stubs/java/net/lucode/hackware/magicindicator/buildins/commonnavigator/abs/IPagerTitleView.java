// Small replacement for the MagicIndicator tab library's title view interface: CommonNavigator
// tells each tab title (an android View) when it is selected or deselected, and how far it is
// entering or leaving the selection while the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected();

    void onDeselected();

    /**
     * The title is losing the selection.
     *
     * @param leavePercent 0 = still fully selected, 1 = fully left
     * @param leftToRight  whether the selection moves towards the right
     */
    void onLeave(float leavePercent, boolean leftToRight);

    /**
     * The title is gaining the selection.
     *
     * @param enterPercent 0 = not selected at all, 1 = fully selected
     * @param leftToRight  whether the selection moves towards the right
     */
    void onEnter(float enterPercent, boolean leftToRight);
}
