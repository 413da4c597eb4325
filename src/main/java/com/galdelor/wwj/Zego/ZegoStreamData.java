/*
 * Holds one stream's ID, its TextureView and a load state (loading, failed or succeeded) that can
 * be turned into a display string.
 */
package com.galdelor.wwj.Zego;

import android.view.TextureView;

public class ZegoStreamData {
	static final int			STREAM_STATE_LOADING = 0;	// 流加载中
	static final int			STREAM_STATE_FAIL = 1;		// 流加载失败
	static final int			STREAM_STATE_SUCCESS = 2;	// 加载流成功

	public String 				streamID;
	public TextureView 			textureView;

	public String[]				stateStrings;
	public int					state = STREAM_STATE_LOADING;

	/**
	 * Returns stateStrings[state] only when exactly two strings are set and state indexes one of
	 * them, so the success state (2) yields an empty string.
	 */
	public String getStateString() {
		if (stateStrings != null && stateStrings.length == 2 && state < stateStrings.length) {
			return stateStrings[state];
		} else {
			return "";
		}
	}

	public boolean isPlaySuccess() {
		return (state == STREAM_STATE_SUCCESS);
	}
}
