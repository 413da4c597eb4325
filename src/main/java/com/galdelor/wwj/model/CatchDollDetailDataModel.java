/*
 * Asks the server to exchange one caught doll for coins, identified by its log ID and the current
 * session ID, and wraps the reply in a RequestBackInfo. The lazily created singleton holds no
 * state of its own.
 */
package com.galdelor.wwj.model;

import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.UserServerHelper;
import com.galdelor.wwj.utils.NetUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class CatchDollDetailDataModel {
	private static final String TAG = CatchDollDetailDataModel.class.getSimpleName();
	
	private static CatchDollDetailDataModel mInstance = null;
	
	private CatchDollDetailDataModel(){	
	}
	
	public static CatchDollDetailDataModel getInstance(){
		if (mInstance == null) {
			synchronized (CatchDollDetailDataModel.class) {
				if (mInstance == null) {
					mInstance = new CatchDollDetailDataModel();
				}
			}
		}
		return mInstance;
	}
	
	private JSONObject getExchangeScoreSessionJSONObject(int logId) {
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("SessionID", UserInfoModel.getInstance().getSessionID());
		params.put("LogID", logId);

		return NetUtils.getOKHtttpPostJSONObject(params);
	}	
	
	/**
	 * Returns null when the post throws IOException. Otherwise the reply string is wrapped
	 * unparsed, so checking the result is left to the caller.
	 */
	public RequestBackInfo getExchangeScoreInfoFromServer(int logid) {
		RequestBackInfo backinfo = null;
		try {
			String jsonString = getExchangeScoreSessionJSONObject(logid).toString();
			String backjsonString = UserServerHelper.getInstance().post(
					UserServerHelper.REQUEST_DOLL_EXCHANGE_COIN, jsonString);
			backinfo = new RequestBackInfo(backjsonString);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return backinfo;
	}	
}
