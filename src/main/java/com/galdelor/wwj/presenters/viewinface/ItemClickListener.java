package com.galdelor.wwj.presenters.viewinface;

import android.view.View;

/**
 * 适配器item点击监听接口
 * 
 */

public interface ItemClickListener {

	/**
	 * 点击事件回调
	 * 
	 * @param view 点击子项View
	 * @param position 所在Item
	 */
	void onItemClick(View view, int position);
}
