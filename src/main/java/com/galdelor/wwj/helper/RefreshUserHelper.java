/*
 * Fetches the current user's info on a background task and, when the reply parses with ErrorCode
 * 0, hands the reply's data object to the shared HelpDataModel and then tells the view. Each
 * getUserInfoFromServer call starts a new task: the model request runs in doInBackground, and
 * parsing runs in onPostExecute on the main thread. onDestory clears the view, so a late result
 * still refreshes the model but calls no view. Only success produces a callback.
 */
package com.galdelor.wwj.helper;

import android.os.AsyncTask;

import com.galdelor.wwj.model.HelpDataModel;
import com.galdelor.wwj.presenters.Presenter;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.RefreshUserView;
import com.galdelor.wwj.utils.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RefreshUserHelper extends Presenter{
	private static final String TAG = RefreshUserHelper.class.getSimpleName();
	
	private RefreshUserTask mListTask;
	
	private RefreshUserView mRefreshUserView;
	
	public RefreshUserHelper(RefreshUserView refreshUserView){
		mRefreshUserView = refreshUserView;
	}
	@Override
	public void onDestory() {
		mRefreshUserView= null;
	}
		
	public void getUserInfoFromServer(){
		mListTask = new RefreshUserTask();
		mListTask.execute();
	}
	
	class RefreshUserTask extends AsyncTask<String, Void, RequestBackInfo> {
		@Override
		protected RequestBackInfo doInBackground(String... params) {
			return requestUserInfo(params);
		}

		@Override
		protected void onPostExecute(RequestBackInfo backinfo) {
			handleUserInfoResult(backinfo);
		}
		
		protected RequestBackInfo requestUserInfo(String... params){
			return HelpDataModel.getInstance().getUserInfoFromServer();
		}
		
		/**
		 * The view is told only on success. A non-zero ErrorCode is stored in the result but not
		 * reported, and a parse error is only printed.
		 */
		protected void handleUserInfoResult(RequestBackInfo result){
			if(result != null){
				String resultStr = result.getResultInfo();
				// A blank body or the literal text "null" ends here, leaving the result code
				// untouched and giving no callback.
				if(resultStr.isEmpty() || resultStr.equals("null")){
					return;
				}
				
				try{
					JSONTokener jsonTokener = new JSONTokener(resultStr);
					JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
					
					int ret = jsonObject.getInt("ErrorCode");
					boolean bSuccess = (ret == 0)?true:false;
					result.setResultCode(ret);
					
					if(bSuccess){
						JSONObject josnData = NetUtils.getResultDataJsonObject(jsonObject);
						
						// The model is refreshed before the view is told, so the view's callback
						// can read the new values from the model.
						HelpDataModel.getInstance().refreshUserInfo(josnData);
						
						if(mRefreshUserView != null){
							mRefreshUserView.refreshUserInfoSuccess();
						}
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
		}
	}

}
