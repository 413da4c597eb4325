package com.galdelor.wwj.utils;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space (in pixels) between the items of a RecyclerView list, horizontal or vertical as its
 * LinearLayoutManager lays them out. The first item gets none before it.
 */
public class LinearSpaceItemDecoration extends RecyclerView.ItemDecoration {

	private int mSpace;

	public LinearSpaceItemDecoration(int space) {
		mSpace = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(0, 0, 0, 0);
		int position = parent.getChildAdapterPosition(view);
		if (position == RecyclerView.NO_POSITION || position == 0) {
			return;
		}
		RecyclerView.LayoutManager manager = parent.getLayoutManager();
		boolean horizontal = manager instanceof LinearLayoutManager
				&& ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL;
		if (horizontal) {
			outRect.left = mSpace;
		} else {
			outRect.top = mSpace;
		}
	}
}
