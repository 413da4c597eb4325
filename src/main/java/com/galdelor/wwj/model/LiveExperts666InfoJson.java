/*
 * Serializable entry parsed by LiveRoomDataModel.setLiveCatch666ListData; absent keys keep the
 * empty-string and zero defaults.
 */
package com.galdelor.wwj.model;

import java.io.Serializable;

public class LiveExperts666InfoJson implements Serializable {
	public String UserID;
	public String NickName;
	public String HeadUrl;

	public int Sex;
	public int CatchCount;

	public LiveExperts666InfoJson() {
		UserID = "";
		NickName = "";
		HeadUrl = "";

		Sex = 0;
		CatchCount = 0;
	}
}
