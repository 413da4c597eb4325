// Small replacement for the MagicIndicator tab library's indicator interface: the indicator (an
// android View laid over the titles) gets the titles' bounds and the pager's scroll position.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {

    /** Bounds of each title, in the indicator's coordinates, after every layout of the titles. */
    void onPositionDataProvide(List<Rect> titleBounds);

    /** The pager shows page position, scrolled positionOffset (0..1) towards the next page. */
    void onPageScrolled(int position, float positionOffset);
}
