/*
 * Receives only the outcome of an exchange-code request, with no further data.
 */
package com.galdelor.wwj.presenters.viewinface;

import com.galdelor.wwj.presenters.RequestBackInfo;

public interface ExchangeCodeView extends MvpView{

	public void showExchangeCodeResult(RequestBackInfo info);
	
}
