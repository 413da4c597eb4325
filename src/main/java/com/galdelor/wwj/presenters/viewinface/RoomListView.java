/*
 * Receives a request outcome together with the list of RoomItemInfoJson room entries.
 */
package com.galdelor.wwj.presenters.viewinface;

import com.galdelor.wwj.model.RoomItemInfoJson;
import com.galdelor.wwj.presenters.RequestBackInfo;

import java.util.ArrayList;

public interface RoomListView extends MvpView{

	public void showRoomItemList(RequestBackInfo info, ArrayList<RoomItemInfoJson> roomitemsInfos);
	
}
