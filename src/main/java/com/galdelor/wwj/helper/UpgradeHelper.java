/*
 * Requests the latest app version on a background task, hands the parsed reply to LoginDataModel
 * and reports it to the view. GetAppVersionFromWeb always passes type "1", and requestAppVersion
 * sends a request only for that type. handleVersionResult repeats the same check on the main
 * thread before parsing and calling back. A reply without "version" is marked with code 99998 and
 * a message. onDestory clears the view and context, so a late result updates the model but calls
 * no view.
 */
package com.galdelor.wwj.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.galdelor.wwj.model.LoginDataModel;
import com.galdelor.wwj.presenters.Presenter;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.UpgradeView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UpgradeHelper extends Presenter {
    private static final String TAG = UpgradeHelper.class.getSimpleName();

	private UpgradeTask mUpgradeTask;
	private UpgradeView mUpgradeView;
	private Context mContext;

	public UpgradeHelper(Context context, UpgradeView UpgradeView){
		mContext = context;
		mUpgradeView = UpgradeView;
	}
	
	public void GetAppVersionFromWeb(){
		mUpgradeTask = new UpgradeTask();
		mUpgradeTask.execute("1");
	}

	@Override
	public void onDestory() {
		mUpgradeView = null;
		mContext = null;
	}
	
	class UpgradeTask extends AsyncTask<String, Void, RequestBackInfo> {
		/**
		 * Set in doInBackground and read in onPostExecute of the same task. Any value other than 1
		 * makes both steps do nothing.
		 */
		private int requestType = 0;
		
		@Override
		protected RequestBackInfo doInBackground(String... params) {
			return requestAppVersion(params);
		}

		@Override
		protected void onPostExecute(RequestBackInfo backinfo) {
			handleVersionResult(backinfo);
		}
		
		protected RequestBackInfo requestAppVersion(String... params){
			//request type 1:向服务器请求更新信息
			requestType = Integer.valueOf(params[0]);
			// "1" parses to 1 and sends the request. Any other string yields null, and
			// handleVersionResult then skips everything.
			return (1 == requestType)? LoginDataModel.getInstance().getAppVersionFromWeb():null;
		}
		
		protected void handleVersionResult(RequestBackInfo result){
			if(result != null){
				String resultStr = result.getResultInfo();
				// A blank body or the text "null" returns early with no view callback.
				if(resultStr.isEmpty() || resultStr.equals("null")){
					return;
				}
				
				try{
					JSONTokener jsonTokener = new JSONTokener(resultStr);
					JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
					
					// This response carries no ErrorCode, so the result code changes only when
					// "version" is missing or the reply cannot be parsed.
					if(1 == requestType){
						// The whole parsed object is stored even when "version" is missing, so the
						// model receives every reply that parses.
						LoginDataModel.getInstance().setAppVersionData(jsonObject);
						if(jsonObject.isNull("version")){
							result.setResultCode(99998);
							result.setResultErrorDescInfo("未能正确获得最新的版本信息");
						}
					}
				}catch(JSONException e){
					e.printStackTrace();
					result.setResultCode(-1);
				}

				// A version reply reaches the view, an unreadable one as a failure.
				if(1 == requestType && mUpgradeView != null){
					mUpgradeView.showAppVersionResult(result);
				}
			}
		}
	}
}
