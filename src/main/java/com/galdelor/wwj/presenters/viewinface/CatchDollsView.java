/*
 * Delivers a request outcome together with its list of CatchDollsInfo items in a single callback.
 */
package com.galdelor.wwj.presenters.viewinface;

import com.galdelor.wwj.model.CatchDollsInfo;
import com.galdelor.wwj.presenters.RequestBackInfo;

import java.util.ArrayList;

public interface CatchDollsView extends MvpView{

	public void getCatchDollsResult(RequestBackInfo info, ArrayList<CatchDollsInfo> catchDollsInfos);
}
