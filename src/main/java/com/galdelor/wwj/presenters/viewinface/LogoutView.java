/*
 * Success and failure callbacks, neither carrying any detail about the result.
 */
package com.galdelor.wwj.presenters.viewinface;

/**
 * 退出模块View接口
 * <p/>
 * 处理注销相关UI事件。
 */

public interface LogoutView extends MvpView {

    public void logoutSucc();
    
    public void logoutFail();
}
