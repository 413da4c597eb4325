package com.galdelor.wwj.utils;

import android.util.Log;

/**
 * The app's log, over android.util.Log.
 */
public class AppLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
