package com.galdelor.wwj.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space (in pixels) between the items of a horizontal RecyclerView list; the first item gets none
 * before it.
 */
public class LinearSpaceItemDecoration extends RecyclerView.ItemDecoration {

	private int mSpace;

	public LinearSpaceItemDecoration(int space) {
		mSpace = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(parent.getChildAdapterPosition(view) > 0 ? mSpace : 0, 0, 0, 0);
	}
}
