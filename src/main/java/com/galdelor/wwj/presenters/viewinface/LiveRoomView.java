/*
 * Declares only a success callback, which carries no arguments.
 */
package com.galdelor.wwj.presenters.viewinface;

/**
 * 房间模块View接口
 */

public interface LiveRoomView extends MvpView {

    public void getLiveRoomOthersUsersInfoSuccess();
}
