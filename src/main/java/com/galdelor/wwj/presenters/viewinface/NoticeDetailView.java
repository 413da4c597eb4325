/*
 * Three callbacks, for viewing an email, deleting it and getting its reward, each receiving only a
 * RequestBackInfo outcome.
 */
package com.galdelor.wwj.presenters.viewinface;

import com.galdelor.wwj.presenters.RequestBackInfo;

public interface NoticeDetailView extends MvpView{

	public void showLookEmailResult(RequestBackInfo info);
	
	public void showDeleteEmailResult(RequestBackInfo info);
	
	public void showGetRewardResult(RequestBackInfo info);
	
}
