/*
 * Separate callbacks deliver the email list and the news list. Each list comes paired with the
 * RequestBackInfo outcome of the request that produced it.
 */
package com.galdelor.wwj.presenters.viewinface;

import com.galdelor.wwj.model.NoticeEmailsInfo;
import com.galdelor.wwj.model.NoticeNewsInfo;
import com.galdelor.wwj.presenters.RequestBackInfo;

import java.util.ArrayList;

public interface NoticeView extends MvpView{

	public void showEmailsList(RequestBackInfo info, ArrayList<NoticeEmailsInfo> emailsList);
	
	public void showNewsList(RequestBackInfo info, ArrayList<NoticeNewsInfo> newsList);
	
}
