/*
 * Receives a RequestBackInfo outcome along with the list of CatchDollsRecordInfo entries that the
 * request produced.
 */
package com.galdelor.wwj.presenters.viewinface;

import com.galdelor.wwj.model.CatchDollsRecordInfo;
import com.galdelor.wwj.presenters.RequestBackInfo;

import java.util.ArrayList;

public interface CatchDollsRecordView extends MvpView{

	public void getCatchDollsRecordResult(RequestBackInfo info, ArrayList<CatchDollsRecordInfo> recordInfos);
}
