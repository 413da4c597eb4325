/*
 * Three hall-data callbacks: the group list, the group-kind list and the activity list. Each one
 * receives the RequestBackInfo outcome of its request.
 */
package com.galdelor.wwj.presenters.viewinface;

import com.galdelor.wwj.model.HallActivityInfoJson;
import com.galdelor.wwj.model.HallGroupInfoJson;
import com.galdelor.wwj.model.HallGroupKindInfo;
import com.galdelor.wwj.presenters.RequestBackInfo;

import java.util.ArrayList;

public interface HallListView extends MvpView{

	public void showGroupList(RequestBackInfo info, ArrayList<HallGroupInfoJson> groupList);
	/**
	 * Receives the kind list and a group list in the same call, so the view gets both at once.
	 */
	public void showGroupKindList(RequestBackInfo info, ArrayList<HallGroupKindInfo> dataList, ArrayList<HallGroupInfoJson> groupList);
	public void showActiviyList(RequestBackInfo info, ArrayList<HallActivityInfoJson> activities);
}
