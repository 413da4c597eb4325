// Small replacement for the pull-to-refresh library's GridView with footers: a GridView, used from
// layouts, that can show a footer view under its cells, spanning the whole width (PtrFrameLayout
// adds its load-more footer here, once the adapter is set). The caller's adapter is wrapped; the
// grid's empty view still follows the caller's adapter alone.
package com.chanven.lib.cptr.loadmore;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

public class GridViewWithHeaderAndFooter extends GridView {
    private View mFooter;
    private FooterAdapter mFooterAdapter;
    // Columns the wrapped adapter last counted with; GridView only knows its real count after
    // measuring, so onMeasure corrects this.
    private int mAdapterColumns = 1;

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the full-width footer row under the cells. */
    public void addFooterView(View view) {
        mFooter = view;
        mFooterAdapter.notifyDataSetChanged();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mFooterAdapter = new FooterAdapter(adapter);
        super.setAdapter(mFooterAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int columns = getNumColumns();
        if (columns > 0 && columns != mAdapterColumns) {
            mAdapterColumns = columns;
            if (mFooter != null) {
                mFooterAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The caller's cells, then (with a footer) empty cells up to the end of the last row and the
     * footer row: the footer in the first column (drawn across the whole width) and empty cells of
     * the same height after it.
     */
    private class FooterAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;

        FooterAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        private int cellCount() {
            int count = mAdapter.getCount();
            if (mFooter == null) {
                return count;
            }
            int rest = count % mAdapterColumns;
            return rest == 0 ? count : count + mAdapterColumns - rest;
        }

        @Override
        public int getCount() {
            return mFooter == null ? cellCount() : cellCount() + mAdapterColumns;
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mFooter == null && mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return position < mAdapter.getCount() && mAdapter.isEnabled(position);
        }

        @Override
        public Object getItem(int position) {
            return position < mAdapter.getCount() ? mAdapter.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < mAdapter.getCount() ? mAdapter.getItemId(position) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Filler and footer cells are never recycled into the caller's cells.
            return position < mAdapter.getCount() ? mAdapter.getItemViewType(position)
                    : AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < mAdapter.getCount()) {
                return mAdapter.getView(position, convertView, parent);
            }
            if (position != cellCount()) {
                return new FillerCell(getContext());
            }
            // A new frame each time: the footer leaves the one it was in.
            if (mFooter.getParent() instanceof ViewGroup) {
                ((ViewGroup) mFooter.getParent()).removeView(mFooter);
            }
            FullWidthFrame frame = new FullWidthFrame(getContext());
            frame.addView(mFooter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    mFooter.getLayoutParams().height));
            return frame;
        }
    }

    /** Holds the footer and measures itself as wide as the grid's content area. */
    private class FullWidthFrame extends FrameLayout {
        FullWidthFrame(Context context) {
            super(context);
            setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            GridViewWithHeaderAndFooter grid = GridViewWithHeaderAndFooter.this;
            int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // The grid places a cell by its column and gravity; the footer always starts at the
            // content's left edge.
            int shift = GridViewWithHeaderAndFooter.this.getPaddingLeft() - getLeft();
            offsetLeftAndRight(shift);
            super.onLayout(changed, left + shift, top, right + shift, bottom);
        }
    }

    /** An empty, untouchable cell as tall as the cell before it in its row. */
    private class FillerCell extends View {
        FillerCell(Context context) {
            super(context);
            setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            GridViewWithHeaderAndFooter grid = GridViewWithHeaderAndFooter.this;
            int index = grid.indexOfChild(this);
            int height = 0;
            if (index > 0) {
                height = grid.getChildAt(index - 1).getMeasuredHeight();
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }
}
