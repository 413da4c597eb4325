/*
 * One catch record for a room, parsed by LiveRoomDataModel.setLiveRecordListData; absent keys keep
 * the empty-string and zero defaults.
 */
package com.galdelor.wwj.model;

import java.io.Serializable;

public class LiveRecordInfoJson implements Serializable {
	public String UserID; 
	public String NickName; 
	public String HeadUrl;

	
	public int Sex; 
	public int CatchTime; 
	public String CatchReplay;

	public LiveRecordInfoJson() {
		UserID = "";
		NickName = "";
		HeadUrl = "";

		Sex = 0;
		CatchTime = 0;
		CatchReplay = "";
	}
}
