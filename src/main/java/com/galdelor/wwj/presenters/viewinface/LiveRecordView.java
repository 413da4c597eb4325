/*
 * Receives a room catch-record request outcome together with its list of LiveRecordInfoJson
 * entries.
 */
package com.galdelor.wwj.presenters.viewinface;

import com.galdelor.wwj.model.LiveRecordInfoJson;
import com.galdelor.wwj.presenters.RequestBackInfo;

import java.util.ArrayList;

public interface LiveRecordView extends MvpView{
	
	public void getRoomCatchRecordInfoResult(RequestBackInfo info, ArrayList<LiveRecordInfoJson> liveRecordInfoJsons);
	
}
