/*
 * Holds shared app constants. The version URL is built from UserServerHelper.SERVER when the class
 * is first loaded.
 */
package com.galdelor.wwj.utils;

import com.galdelor.wwj.presenters.UserServerHelper;

/**
 * App-wide constants.
 */
public class Constants {

	// 登录时上报的渠道名
	public static final String APP_CHANNEL_NAME = "official";

	// 获取最新APP版本信息（服务器以GB2312/GBK返回，用postGBK请求）
	public static final String UPDATE_APP_VERSION_URL = UserServerHelper.SERVER + "/api/Game/getAppVersion";

	private Constants() {
	}
}
