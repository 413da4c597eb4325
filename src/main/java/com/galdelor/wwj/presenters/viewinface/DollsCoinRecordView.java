/*
 * Single callback delivering a request outcome and the DollsCoinRecordInfo list that goes with it.
 */
package com.galdelor.wwj.presenters.viewinface;

import com.galdelor.wwj.model.DollsCoinRecordInfo;
import com.galdelor.wwj.presenters.RequestBackInfo;

import java.util.ArrayList;

public interface DollsCoinRecordView extends MvpView {

	void getDollsRecordResult(RequestBackInfo info, ArrayList<DollsCoinRecordInfo> recordInfos);
}
