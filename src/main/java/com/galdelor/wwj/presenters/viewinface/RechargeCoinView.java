/*
 * Two results, each delivered with its RequestBackInfo outcome: the list of recharge coin
 * configurations, and the RechargeParamInfo for a recharge.
 */
package com.galdelor.wwj.presenters.viewinface;

import com.galdelor.wwj.model.RechargeCoinConfigInfo;
import com.galdelor.wwj.model.RechargeParamInfo;
import com.galdelor.wwj.presenters.RequestBackInfo;

import java.util.ArrayList;

public interface RechargeCoinView extends MvpView {

	public void getChargeCoinConfigInfo(RequestBackInfo info, ArrayList<RechargeCoinConfigInfo> rechargeCoinConfigInfos);
	
	public void getRechargeParamInfo(RequestBackInfo info, RechargeParamInfo paramInfo);
	
}
