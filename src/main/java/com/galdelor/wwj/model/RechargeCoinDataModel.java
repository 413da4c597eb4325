/*
 * Holds the recharge package list and the payment parameters of the latest order in one shared
 * instance. getRechargeConfigInfoFromServer posts the session id, and the caller feeds the
 * returned array to refreshRechargeConfigInfo. getRechargeOrderInfoFromServer posts a config id,
 * pay type and openid, and the caller feeds the result to refreshRechargeOrderInfo. Both fetch
 * methods return null when the post throws IOException.
 */
package com.galdelor.wwj.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.UserServerHelper;
import com.galdelor.wwj.utils.NetUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeCoinDataModel {
    private static final String TAG = RechargeCoinDataModel.class.getSimpleName();

    private static volatile RechargeCoinDataModel mInstance = null;

    private ArrayList<RechargeCoinConfigInfo> mRechargeCoinList;
    private RechargeParamInfo                 mRechargeParamData;
    
    private RechargeCoinDataModel() {
    }
    
    /**
     * Builds and initializes the instance before publishing it through the volatile field.
     * Creation locks on DollsCoinDataModel.class.
     */
    public static RechargeCoinDataModel getInstance() {
        if (null == mInstance) {
            synchronized (DollsCoinDataModel.class) {
                if (null == mInstance) {
                    RechargeCoinDataModel instance = new RechargeCoinDataModel();
                    instance.initChargeCoinListData();
                    mInstance = instance;
                }
            }
        }
        return mInstance;
    }

    /**
     * Can run again without replacing existing objects: the list is reused and emptied, and the
     * existing param data is kept.
     */
    private void initChargeCoinListData() {
        if (null == mRechargeCoinList) {
            mRechargeCoinList = new ArrayList<RechargeCoinConfigInfo>();
        }
        mRechargeCoinList.clear();

        if (null == mRechargeParamData) {
            mRechargeParamData = new RechargeParamInfo();
        }
    }

    /**
     * Returns the current list object. refreshRechargeConfigInfo swaps in a new one, so a
     * reference taken earlier keeps the old packages.
     */
    public ArrayList<RechargeCoinConfigInfo> getRechargeCoinList() {
        return mRechargeCoinList;
    }

    public RechargeParamInfo getRechargeParamData() {
        return mRechargeParamData;
    }

    public JSONObject getSessionJSONObject() {
        String userSessionID = UserInfoModel.getInstance().getSessionID();

        HashMap<String, Object> sessionHashMap = new HashMap<>();
        sessionHashMap.put("SessionID", userSessionID);

        return NetUtils.getOKHtttpPostJSONObject(sessionHashMap);
    }

    /**
     * A null argument keeps the existing list. Otherwise the whole list is replaced by a freshly
     * parsed one.
     */
    public void refreshRechargeConfigInfo(JSONArray jsonArray) {
        if (null != jsonArray) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<RechargeCoinConfigInfo>>() {}.getType();
            mRechargeCoinList = gson.fromJson(jsonArray.toString(), type);
        }
    }

    public RequestBackInfo getRechargeConfigInfoFromServer() {
        RequestBackInfo backInfo = null;
        try {
            JSONObject sessionJSONObject = getSessionJSONObject();
            String outPostJson = sessionJSONObject.toString();

            String configURL = UserServerHelper.GET_CHARGE_CONF_INFO;
            String resJsonString = UserServerHelper.getInstance().post(configURL, outPostJson);
            backInfo = new RequestBackInfo(resJsonString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return backInfo;
    }

    /**
     * openid is sent under "Openid", alongside the config id and the pay type.
     */
    public JSONObject getRechargeOrderSessionJSONObject(int nConfigID, int nPayType, String openid) {
        String userSessionID = UserInfoModel.getInstance().getSessionID();

        HashMap<String, Object> sessionHashMap = new HashMap<>();
        sessionHashMap.put("SessionID", userSessionID);
        sessionHashMap.put("ChargeConfigID", nConfigID);
        sessionHashMap.put("Type", nPayType);
        sessionHashMap.put("Openid", openid);

        return NetUtils.getOKHtttpPostJSONObject(sessionHashMap);
    }

    /**
     * A null argument keeps the previous params. A RechargeParamInfo field is filled only from the
     * JSON key with the same name, for example "mpackage".
     */
    public void refreshRechargeOrderInfo(JSONObject jsonObject) {
        if (null != jsonObject) {
            Gson gson = new Gson();
            Type type = new TypeToken<RechargeParamInfo>() {}.getType();
            mRechargeParamData = gson.fromJson(jsonObject.toString(), type);
        }
    }

    public RequestBackInfo getRechargeOrderInfoFromServer(int nConfigID, int nPayType, String openid) {
        RequestBackInfo backInfo = null;
        try {
            JSONObject sessionJSONObject = getRechargeOrderSessionJSONObject(nConfigID, nPayType, openid);
            String outPostJson = sessionJSONObject.toString();

            String resJsonString = UserServerHelper.getInstance().post(UserServerHelper.GET_CHARGE_ORDER_INFO, outPostJson);
            backInfo = new RequestBackInfo(resJsonString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return backInfo;
    }
}
