/*
 * Abstract base that forces every presenter subclass to implement the onDestory hook.
 */
package com.galdelor.wwj.presenters;

public abstract class Presenter {

	public abstract void onDestory();
	
}
