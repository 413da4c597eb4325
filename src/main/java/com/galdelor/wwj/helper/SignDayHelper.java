/*
 * Runs the two daily sign-in requests, fetching the sign configuration and signing for today, on
 * background tasks. Both public methods pass a type code as a string. The task parses it into
 * signType, which picks the model request in doInBackground and then the parsing branch and the
 * view callback in onPostExecute. A successful config reply copies IsSign, ContSignCount,
 * LastSignTime and SignConfigList into UserInfoModel. A successful sign reply updates coin and
 * score. onDestory clears the view and the task field, so a result arriving later still updates
 * the model but calls no view.
 */
package com.galdelor.wwj.helper;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdelor.wwj.model.HelpDataModel;
import com.galdelor.wwj.model.SignDayInfo;
import com.galdelor.wwj.model.UserInfoModel;
import com.galdelor.wwj.presenters.Presenter;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.SignDayView;
import com.galdelor.wwj.utils.NetUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SignDayHelper extends Presenter {
    private static final String TAG = SignDayHelper.class.getSimpleName();
	
	private SignDayView mView;
	private SignDayTask mTask;
	
	/**
	 * These type codes travel as strings through execute and are compared again on the task side.
	 * Changing one value changes both the request and the callback it selects.
	 */
	private int SignDayType_GetConfig = 0;//获取签到信息
	private int SignDayType_Sign = 1;//立即签到
	
	public SignDayHelper(SignDayView view){
		mView = view;
	}
	
	public void GetSignCofigInfoToServer(){
		mTask = new SignDayTask();
		mTask.execute(SignDayType_GetConfig + "");
	}

	public void SigDayToServer(){
		mTask = new SignDayTask();
		mTask.execute(SignDayType_Sign + "");
	}

	@Override
	public void onDestory() {
		mView = null;
		mTask = null;
	}
	
	class SignDayTask extends AsyncTask<String, Void, RequestBackInfo> {
		/**
		 * Written in doInBackground and read in onPostExecute of the same task, which is why each
		 * request creates a new task instead of reusing one.
		 */
		private int signType = 0;
		@Override
		protected RequestBackInfo doInBackground(String... params) {
			return requestSignData(params);
		}

		@Override
		protected void onPostExecute(RequestBackInfo backinfo) {
			handleSignResult(backinfo);
		}
		
		protected RequestBackInfo requestSignData(String... params){
			// For example, "1" parses to 1 and selects the sign request. A code matching neither
			// type leaves resultInfo null, and onPostExecute then does nothing.
			signType = Integer.valueOf(params[0]);
			RequestBackInfo resultInfo = null;
			
			if(SignDayType_GetConfig == signType){
				resultInfo = HelpDataModel.getInstance().getSignConfigInfoFromServer();
			}else if(SignDayType_Sign == signType){
				resultInfo = HelpDataModel.getInstance().getSignDayInfoFromServer();
			}
			
			return resultInfo;
		}
		
		protected void handleSignResult(RequestBackInfo result){
			if(result != null){
	            String resultStr = result.getResultInfo();
	            
	            // A blank body or the text "null" returns before the callback below, so neither
	            // view method is called.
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
	                	if(SignDayType_GetConfig == signType){
		                    JSONObject josnData = NetUtils.getResultDataJsonObject(jsonObject);

		                    // Each field is copied only when present and non-null, so a missing
		                    // key keeps the model's previous value.
		                    if(!josnData.isNull("IsSign")){
		    	                UserInfoModel.getInstance().IsSign = josnData.getInt("IsSign");
		                    }
		                    
		                    if(!josnData.isNull("ContSignCount")){
		                    	UserInfoModel.getInstance().ContSignCount = josnData.getInt("ContSignCount");
		                    }
		                    
		                    if(!josnData.isNull("LastSignTime")){
		    	                UserInfoModel.getInstance().LastSignTime = josnData.getInt("LastSignTime");
		                    }

		                    if(!josnData.isNull("SignConfigList")){
			                    // The anonymous TypeToken subclass captures the generic type
			                    // ArrayList<SignDayInfo>, so Gson builds SignDayInfo elements
			                    // rather than untyped maps.
			                    Type listtype = new TypeToken<ArrayList<SignDayInfo>>(){}.getType();
			                    // The JSONArray is turned back into text because Gson parses
			                    // strings, not org.json objects.
			                    UserInfoModel.getInstance().SignConfigList = new Gson().fromJson(josnData.getJSONArray("SignConfigList").toString(), listtype);
		                    }
	                	}else if(SignDayType_Sign == signType){
	                		JSONObject josnData = NetUtils.getResultDataJsonObject(jsonObject);
	                		// Coin and Score go through setters and are skipped when absent, so a
	                		// reply with only one of them updates only that one.
	                		if(!josnData.isNull("Coin")){
	                			UserInfoModel.getInstance().setCoin(josnData.getInt("Coin"));
	                		}
	                		
	                		if(!josnData.isNull("Score")){
	                			UserInfoModel.getInstance().setScore(josnData.getInt("Score"));
	                		}
	                	}
	                }else{
	                    //ret is not success !
	                    String errorstr = jsonObject.getString("ErrorDesc");
	                    if(!errorstr.isEmpty() && !errorstr.equals("null")){
	                        result.setResultErrorDescInfo(errorstr);
	                    }
	                }
	            }catch(JSONException e){
	                e.printStackTrace();
	                result.setResultCode(-1);
	            }

	            // The callback is chosen by the same type that chose the request, and it runs
	            // for error codes too, and for a JSONException from the catch above.
	            if(mView != null){
	            	if(SignDayType_GetConfig == signType){
	            		mView.showAppSignConfigViewResult(result);
	            	}else if(SignDayType_Sign == signType){
	            		mView.showAppSignDayResult(result);
	            	}
	            }
	        }
		}
	}
}
