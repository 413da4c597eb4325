/*
 * Two callbacks, one for the sign config and one for the sign day result, each given only its
 * outcome.
 */
package com.galdelor.wwj.presenters.viewinface;

import com.galdelor.wwj.presenters.RequestBackInfo;

public interface SignDayView extends MvpView{

	public void showAppSignConfigViewResult(RequestBackInfo info);
	
	public void showAppSignDayResult(RequestBackInfo info);
	
}
