/*
 * Success takes no arguments; failure reports a module name, an error code and a message.
 */
package com.galdelor.wwj.presenters.viewinface;

/**
 * 登录模块View接口
 * 
 * 处理登录相关UI事件。
 * 
 *
 */

public interface LoginView extends MvpView {
	
	public void loginSucc();
	
	public void loginFail(String module, int errorCode, String errInfo);
	
}
