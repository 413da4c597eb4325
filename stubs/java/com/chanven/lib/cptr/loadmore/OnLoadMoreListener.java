// Small replacement for the pull-to-refresh library's load-more listener: PtrFrameLayout calls it
// when its list is scrolled to the end (or the footer is tapped) while load more is enabled.
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {

    /** Load the next page; the caller ends it with PtrFrameLayout.loadMoreComplete(hasMore). */
    void loadMore();
}
