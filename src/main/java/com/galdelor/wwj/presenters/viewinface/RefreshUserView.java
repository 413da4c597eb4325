/*
 * One no-argument callback signalling that user info was refreshed successfully.
 */
package com.galdelor.wwj.presenters.viewinface;

public interface RefreshUserView extends MvpView {

	public void refreshUserInfoSuccess();
}
