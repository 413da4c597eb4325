/*
 * Called with the soft keyboard's height and whether the keyboard is now visible.
 */
package com.galdelor.wwj.presenters.viewinface;

/**
 * 键盘改变监听
 * 
 */

public interface OnSoftKeyboardChangeListener {

	void onSoftKeyBoardChange(final int softKeybardHeight, final boolean visible);
	
}
