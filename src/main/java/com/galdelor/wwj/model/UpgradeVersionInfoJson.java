package com.galdelor.wwj.model;

import java.io.Serializable;

/**
 * Gson target for the whole reply of Constants.UPDATE_APP_VERSION_URL (this reply has no
 * ErrorCode/Data wrapper). version is the newest app version ("1.0.1" style, compared with the
 * app's versionName; a plain number is compared with its versionCode), url the page of the new
 * package, desc the text of the upgrade dialog and size the package size in bytes as a decimal
 * string. Missing keys keep the defaults below.
 */
public class UpgradeVersionInfoJson implements Serializable {
	public String version;
	public String url;
	public String desc;
	public String size;

	public UpgradeVersionInfoJson() {
		version = "";
		url = "";
		desc = "";
		size = "0";
	}
}
