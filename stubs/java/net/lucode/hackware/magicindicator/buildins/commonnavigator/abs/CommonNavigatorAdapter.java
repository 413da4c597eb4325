// Small replacement for the MagicIndicator tab library's navigator adapter: the caller supplies
// the tab count, one title view per tab and the indicator; CommonNavigator asks again on
// notifyDataSetChanged.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    /** A new title view (an android View) for the tab at index. */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** A new indicator view (an android View) drawn over the titles. */
    public abstract IPagerIndicator getIndicator(Context context);
}
