/*
 * Reports a request outcome tagged with an int mode value chosen by the caller.
 */
package com.galdelor.wwj.presenters.viewinface;

import com.galdelor.wwj.presenters.RequestBackInfo;

public interface FeedbackView extends MvpView {

	public void showFeedbackResult(int mode, RequestBackInfo info);
	
}
