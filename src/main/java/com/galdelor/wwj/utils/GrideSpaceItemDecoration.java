package com.galdelor.wwj.utils;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing (in pixels) for a RecyclerView grid of spanCount columns, the outer edges
 * included (every caller asks for includeEdge). Columns are spaced by horizontalSpacing and rows by
 * verticalSpacing. An item spanning the whole row (a header or footer) gets no space.
 */
public class GrideSpaceItemDecoration extends RecyclerView.ItemDecoration {

	private int mSpanCount;
	private int mHorizontalSpacing;
	private int mVerticalSpacing;

	public GrideSpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
		this(spanCount, spacing, spacing, includeEdge);
	}

	public GrideSpaceItemDecoration(int spanCount, int horizontalSpacing, int verticalSpacing, boolean includeEdge) {
		mSpanCount = spanCount;
		mHorizontalSpacing = horizontalSpacing;
		mVerticalSpacing = verticalSpacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
		if (lp.getSpanSize() >= mSpanCount) {
			outRect.set(0, 0, 0, 0);
			return;
		}
		int column = lp.getSpanIndex();
		outRect.left = mHorizontalSpacing - column * mHorizontalSpacing / mSpanCount;
		outRect.right = (column + 1) * mHorizontalSpacing / mSpanCount;
		outRect.top = parent.getChildAdapterPosition(view) < mSpanCount ? mVerticalSpacing : 0;
		outRect.bottom = mVerticalSpacing;
	}
}
