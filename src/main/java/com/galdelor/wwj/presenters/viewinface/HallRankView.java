/*
 * Receives a request outcome together with the list of HallRankInfo rank entries.
 */
package com.galdelor.wwj.presenters.viewinface;

import com.galdelor.wwj.model.HallRankInfo;
import com.galdelor.wwj.presenters.RequestBackInfo;

import java.util.ArrayList;

public interface HallRankView extends MvpView{

	public void showRankList(RequestBackInfo info, ArrayList<HallRankInfo> rankInfos);
	
}
