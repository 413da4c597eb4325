/*
 * Receives the outcome of an invite-code binding request as a RequestBackInfo.
 */
package com.galdelor.wwj.presenters.viewinface;

import com.galdelor.wwj.presenters.RequestBackInfo;

public interface BindInviteCodeView extends MvpView{

	public void BindInviteCodeResult(RequestBackInfo info);
}
