// Small replacement for the pull-to-refresh library's default handler: a pull may start whenever
// the content is scrolled to its top; the caller supplies onRefreshBegin.
package com.chanven.lib.cptr;

import android.view.View;

public abstract class PtrDefaultHandler implements PtrHandler {

    /** True when the content cannot scroll further up, i.e. it shows its first row at the top. */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return !content.canScrollVertically(-1);
    }
}
