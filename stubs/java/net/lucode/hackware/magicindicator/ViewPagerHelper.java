// Small replacement for the MagicIndicator tab library's pager binding: a support ViewPager's page
// scroll, selection and scroll-state events go to the MagicIndicator's navigator.
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

public class ViewPagerHelper {

    /** Binds after setNavigator; both start on the pager's first page. */
    public static void bind(MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(magicIndicator.mNavigator);
    }
}
