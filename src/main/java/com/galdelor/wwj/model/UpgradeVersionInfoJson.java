package com.galdelor.wwj.model;

import java.io.Serializable;

/**
 * Gson target for the whole reply of Constants.UPDATE_APP_VERSION_URL (this reply has no
 * ErrorCode/Data wrapper). version is the newest app version (a number, compared with the app's
 * versionCode), url the page of the new package, desc the text of the upgrade dialog and size the
 * package size in bytes as a decimal string. Missing keys keep the defaults below.
 */
public class UpgradeVersionInfoJson implements Serializable {
	public String version = "";
	public String url = "";
	public String desc = "";
	public String size = "0";
}
