// Small replacement for the pull-to-refresh library's RecyclerView adapter wrapper: it shows the
// wrapped adapter's rows followed by a footer row (PtrFrameLayout adds its load-more footer here),
// follows the wrapped adapter's changes (announced with notifyDataSetChanged), and makes the
// footer span a whole grid row.
package com.chanven.lib.cptr.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class RecyclerAdapterWithHF extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // The footer's view type, far away from the wrapped adapter's own types.
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter mAdapter;
    private View mFooter;

    public RecyclerAdapterWithHF(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        mAdapter = adapter;
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    /** Adds the footer row under the wrapped adapter's rows. */
    public void addFooter(View view) {
        mFooter = view;
        notifyItemInserted(mAdapter.getItemCount());
    }

    private boolean isFooterPosition(int position) {
        return position >= mAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return mFooter == null ? mAdapter.getItemCount() : mAdapter.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isFooterPosition(position) ? TYPE_FOOTER : mAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) {
            return mAdapter.onCreateViewHolder(parent, viewType);
        }
        // The footer view is put into a fresh holder frame each time, so the one view never has
        // two parents even if the RecyclerView builds a second holder for it.
        if (mFooter.getParent() instanceof ViewGroup) {
            ((ViewGroup) mFooter.getParent()).removeView(mFooter);
        }
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.addView(mFooter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                mFooter.getLayoutParams().height));
        return new RecyclerView.ViewHolder(frame) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isFooterPosition(position)) {
            mAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFooterPosition(position) ? grid.getSpanCount() : 1;
                }
            });
        }
    }
}
