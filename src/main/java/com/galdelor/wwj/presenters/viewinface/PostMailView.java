/*
 * Callbacks for applying, fetching and updating post-mail information. Only the apply result also
 * carries a JSON data object.
 */
package com.galdelor.wwj.presenters.viewinface;

import com.galdelor.wwj.presenters.RequestBackInfo;

import org.json.JSONObject;

public interface PostMailView extends MvpView{
	
	public void applyPostMailInfo(RequestBackInfo info, JSONObject data);
	
	public void getPostMailInfo(RequestBackInfo info);
	
	public void updatePostMailInfo(RequestBackInfo info);
}
