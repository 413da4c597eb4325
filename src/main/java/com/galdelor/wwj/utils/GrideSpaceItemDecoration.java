package com.galdelor.wwj.utils;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing (in pixels) for a RecyclerView grid of spanCount columns. Columns are spaced by
 * horizontalSpacing and rows by verticalSpacing; with includeEdge the outer edges get the same
 * space too. An item spanning the whole row (a header or footer) gets no space.
 */
public class GrideSpaceItemDecoration extends RecyclerView.ItemDecoration {

	private int mSpanCount;
	private int mHorizontalSpacing;
	private int mVerticalSpacing;
	private boolean mIncludeEdge;

	public GrideSpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
		this(spanCount, spacing, spacing, includeEdge);
	}

	public GrideSpaceItemDecoration(int spanCount, int horizontalSpacing, int verticalSpacing, boolean includeEdge) {
		mSpanCount = spanCount > 0 ? spanCount : 1;
		mHorizontalSpacing = horizontalSpacing;
		mVerticalSpacing = verticalSpacing;
		mIncludeEdge = includeEdge;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		if (position == RecyclerView.NO_POSITION) {
			outRect.set(0, 0, 0, 0);
			return;
		}

		int column = position % mSpanCount;
		boolean firstRow = position < mSpanCount;

		RecyclerView.LayoutManager manager = parent.getLayoutManager();
		if (manager instanceof GridLayoutManager && view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
			GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
			if (lp.getSpanSize() >= mSpanCount) {
				outRect.set(0, 0, 0, 0);
				return;
			}
			GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) manager).getSpanSizeLookup();
			column = lookup.getSpanIndex(position, mSpanCount);
			firstRow = isFirstItemRow(lookup, position);
		}

		if (mIncludeEdge) {
			outRect.left = mHorizontalSpacing - column * mHorizontalSpacing / mSpanCount;
			outRect.right = (column + 1) * mHorizontalSpacing / mSpanCount;
			outRect.top = firstRow ? mVerticalSpacing : 0;
			outRect.bottom = mVerticalSpacing;
		} else {
			outRect.left = column * mHorizontalSpacing / mSpanCount;
			outRect.right = mHorizontalSpacing - (column + 1) * mHorizontalSpacing / mSpanCount;
			outRect.top = firstRow ? 0 : mVerticalSpacing;
			outRect.bottom = 0;
		}
	}

	// 第一行普通条目：前面只有整行的头部时也算第一行
	private boolean isFirstItemRow(GridLayoutManager.SpanSizeLookup lookup, int position) {
		int row = lookup.getSpanGroupIndex(position, mSpanCount);
		for (int i = 0; i < position; i++) {
			if (lookup.getSpanGroupIndex(i, mSpanCount) < row && lookup.getSpanSize(i) < mSpanCount) {
				return false;
			}
		}
		return true;
	}
}
