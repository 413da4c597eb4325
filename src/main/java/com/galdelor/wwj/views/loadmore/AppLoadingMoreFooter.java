/*
 * Supplies the load-more footer for the pull-to-refresh library: each madeLoadMoreView call makes
 * a new footer object, whose init adds the footer layout and stores the click listener. The show
 * methods then switch its text, spinner and clickability. The listener is attached only in the
 * normal and failed states, so a click can load more or retry, while the loading and no-more
 * states ignore clicks.
 */
package com.galdelor.wwj.views.loadmore;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chanven.lib.cptr.loadmore.ILoadMoreViewFactory;
import com.galdelor.wwj.R;

public class AppLoadingMoreFooter implements ILoadMoreViewFactory {
    @Override
    public ILoadMoreView madeLoadMoreView() {
        return new LoadMoreView();
    }

    private class LoadMoreView implements ILoadMoreViewFactory.ILoadMoreView {
        protected View footView;
        protected TextView footerText;
        protected ProgressBar progressBar;
        protected View.OnClickListener clickListener;

        @Override
        public void init(FootViewAdder footViewHolder, View.OnClickListener clickListener) {
            footView = footViewHolder.addFootView(R.layout.app_loading_more_footer);
            footerText = (TextView) footView.findViewById(R.id.loading_more_footer_tv);
            progressBar = (ProgressBar) footView.findViewById(R.id.loading_more_footer_progressbar);
            this.clickListener = clickListener;
            showNormal();
        }

        @Override
        public void showNormal() {
            footerText.setText(footView.getResources().getString(R.string.cube_ptr_click_load_more));
            progressBar.setVisibility(View.GONE);
            footView.setOnClickListener(clickListener);
        }

        @Override
        public void showLoading() {
            footerText.setText(footView.getResources().getString(R.string.cube_ptr_load_more_ing));
            progressBar.setVisibility(View.VISIBLE);
            footView.setOnClickListener(null);
        }

        @Override
        public void showFail(Exception exception) {
            footerText.setText(footView.getResources().getString(R.string.cube_ptr_click_retry));
            progressBar.setVisibility(View.GONE);
            footView.setOnClickListener(clickListener);
        }

        @Override
        public void showNomore() {
            footerText.setText(footView.getResources().getString(R.string.cube_ptr_load_completed));
            progressBar.setVisibility(View.GONE);
            footView.setOnClickListener(null);
        }

        @Override
        public void setFooterVisibility(boolean visible) {
            // GONE rather than INVISIBLE, so a hidden footer takes no space.
            footView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

    }
}
