/*
 * Receives the outcome of an app version request as a RequestBackInfo.
 */
package com.galdelor.wwj.presenters.viewinface;

import com.galdelor.wwj.presenters.RequestBackInfo;

public interface UpgradeView extends MvpView{

	public void showAppVersionResult(RequestBackInfo info);
}
