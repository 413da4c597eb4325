// Small replacement for the pull-to-refresh library's load-more footer factory: it makes the
// ILoadMoreView that PtrFrameLayout shows under its list and switches between states.
package com.chanven.lib.cptr.loadmore;

import android.view.View;

public interface ILoadMoreViewFactory {

    ILoadMoreView madeLoadMoreView();

    /** The footer shown below the list rows. */
    interface ILoadMoreView {

        /**
         * Builds the footer.
         *
         * @param footViewHolder adds the footer's view under the list
         * @param clickListener  starts loading more when the footer is tapped
         */
        void init(FootViewAdder footViewHolder, View.OnClickListener clickListener);

        /** Idle, more rows can be loaded. */
        void showNormal();

        /** Loading is running. */
        void showLoading();

        /** Loading failed. */
        void showFail(Exception exception);

        /** Every row is loaded. */
        void showNomore();

        /** Shows or hides the footer (hidden while load more is disabled). */
        void setFooterVisibility(boolean visible);
    }

    /** Adds a footer view under the list that PtrFrameLayout holds. */
    interface FootViewAdder {

        /** Inflates the layout as the list's footer and returns the inflated view. */
        View addFootView(int layoutId);
    }
}
