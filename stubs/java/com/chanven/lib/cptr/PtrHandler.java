// Small replacement for the pull-to-refresh library's handler interface: PtrFrameLayout asks it
// whether a pull may start and tells it when a refresh begins.
package com.chanven.lib.cptr;

import android.view.View;

public interface PtrHandler {

    /**
     * Whether a downward pull may start now.
     *
     * @param frame   the layout being pulled
     * @param content the list inside the layout
     * @param header  the refresh header
     */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /** A pull was released past the header (the layout now shows "refreshing"). */
    void onRefreshBegin(PtrFrameLayout frame);
}
