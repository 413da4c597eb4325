// Small replacement for the pull-to-refresh library's PtrClassicFrameLayout, the class the app's
// layouts name with the list (a RecyclerView or GridViewWithHeaderAndFooter) as its only child:
// a PtrFrameLayout, whose plain text header tells the user to pull, release, or wait.
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
