package com.galdelor.wwj.utils;

import android.util.Log;

/**
 * The app's log wrapper over android.util.Log. A null message is logged as "null" instead of
 * making Log throw.
 */
public class AppLog {

	private static final String APP_TAG = "wwj";

	private AppLog() {
	}

	public static void d(String tag, String msg) {
		Log.d(tagOf(tag), textOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tagOf(tag), textOf(msg));
	}

	private static String tagOf(String tag) {
		return (tag == null || tag.isEmpty()) ? APP_TAG : tag;
	}

	private static String textOf(String msg) {
		return (msg == null) ? "null" : msg;
	}
}
