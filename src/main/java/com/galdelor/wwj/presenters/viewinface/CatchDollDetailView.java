/*
 * Receives an exchange request's outcome together with the JSON data object that accompanies it.
 */
package com.galdelor.wwj.presenters.viewinface;

import com.galdelor.wwj.presenters.RequestBackInfo;

import org.json.JSONObject;

public interface CatchDollDetailView extends MvpView{

	public void getExchangeSocreResult(RequestBackInfo info, JSONObject data);
}
