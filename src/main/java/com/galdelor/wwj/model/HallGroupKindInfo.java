/*
 * Serializable kind record that setGroupKindListData parses with Gson.
 */
package com.galdelor.wwj.model;

import java.io.Serializable;

public class HallGroupKindInfo implements Serializable {
	public int KindID;
	public String KindName;

	public HallGroupKindInfo() {
		KindID = 0;
		KindName = "";
	}
}
