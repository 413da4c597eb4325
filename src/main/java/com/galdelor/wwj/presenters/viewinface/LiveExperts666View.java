/*
 * Receives a request outcome and the list of LiveExperts666InfoJson entries in a single callback.
 */
package com.galdelor.wwj.presenters.viewinface;

import com.galdelor.wwj.model.LiveExperts666InfoJson;
import com.galdelor.wwj.presenters.RequestBackInfo;

import java.util.ArrayList;

public interface LiveExperts666View extends MvpView{

	public void getRoomExperts666InfoResult(RequestBackInfo info, ArrayList<LiveExperts666InfoJson> experts666InfoJsonList);
}
