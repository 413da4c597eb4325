package com.galdelor.wwj.presenters.viewinface;

/**
 * 通用View接口
 * 
 */

public interface MvpView {

}
