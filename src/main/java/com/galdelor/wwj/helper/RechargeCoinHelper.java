/*
 * Fetches the coin recharge options and places recharge orders off the main thread for a
 * RechargeCoinView. ConfigTask asks RechargeCoinDataModel for the option list, and OrderTask asks
 * for an order from a charge code, a source and an openid. On ErrorCode 0 both tasks copy Coin and
 * Score into UserInfoModel, then store the required payload (ChargeConfigList or Param) in
 * RechargeCoinDataModel. Each then calls its view method with the result and the model's current
 * data.
 */
package com.galdelor.wwj.helper;

import android.os.AsyncTask;

import com.galdelor.wwj.model.RechargeCoinDataModel;
import com.galdelor.wwj.model.UserInfoModel;
import com.galdelor.wwj.presenters.Presenter;
import com.galdelor.wwj.presenters.RequestBackInfo;
import com.galdelor.wwj.presenters.viewinface.RechargeCoinView;
import com.galdelor.wwj.utils.NetUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RechargeCoinHelper extends Presenter {
    private static final String TAG = RechargeCoinHelper.class.getSimpleName();

    private RechargeCoinView mView;
    private ConfigTask mTask;
    /**
     * Each kind of request keeps its own task field, so starting one does not replace the other.
     */
    private OrderTask mOrderTask;

    public RechargeCoinHelper(RechargeCoinView view) {
        mView = view;
    }

    @Override
    public void onDestory() {
        // Only the view is cleared; the task fields keep their references, and running tasks
        // finish without a callback.
        mView = null;
    }

    public void getRechargeConfigFromServer() {
        mTask = new ConfigTask();
        // The array is empty because ConfigTask.fetchData ignores its arguments.
        String[] params = {};
        mTask.execute(params);
    }

    public void getRechargeOrderFromServer(int chargeCode, int chargeSource, String openid) {
        mOrderTask = new OrderTask();
        // The two codes travel as strings and are parsed back with Integer.valueOf in
        // OrderTask.fetchData; openid goes through unchanged at index 2.
        String[] params = {"" + chargeCode, "" + chargeSource, openid};
        mOrderTask.execute(params);
    }

    class OrderTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchData((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((RequestBackInfo) result);
        }

        protected RequestBackInfo fetchData(String... params) {

            // For example, a chargeCode of 6 travels as "6" and comes back as 6. A null openid
            // goes through as null.
            return RechargeCoinDataModel.getInstance().getRechargeOrderInfoFromServer(Integer.valueOf(params[0]), Integer.valueOf(params[1]), params[2]);
        }

        protected void handleResult(RequestBackInfo info) {
            if (info == null) {

            } else {
                String resultInfo = info.getResultInfo();

                if (resultInfo.isEmpty() || resultInfo.equals("null")) {

                } else {

                    try {
                        JSONTokener jsonTokener = new JSONTokener(resultInfo);
                        JSONObject returnParam = (JSONObject) jsonTokener.nextValue();
                        int errorCode = returnParam.getInt("ErrorCode");
                        boolean isOk = (0 == errorCode ? true : false);
                        info.setResultCode(errorCode);

                        if (isOk) {

                            JSONObject data = NetUtils.getResultDataJsonObject(returnParam);

                            if (!data.isNull("Coin")) {
                                UserInfoModel.getInstance().setCoin(data.getInt("Coin"));
                            }

                            if (!data.isNull("Score")) {
                                UserInfoModel.getInstance().setScore(data.getInt("Score"));
                            }

                            // Param is required: if it is missing, getJSONObject throws after Coin
                            // and Score are already applied, and the view is told of a failure.
                            JSONObject param = data.getJSONObject("Param");
                            RechargeCoinDataModel.getInstance().refreshRechargeOrderInfo(param);


                        } else {
                            String errorDesc = returnParam.getString("ErrorDesc");

                            if (errorDesc.isEmpty() || errorDesc.equals("null")) {

                            } else {
                                info.setResultErrorDescInfo(errorDesc);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        info.setResultCode(-1);
                    }

                    if (mView != null) {
                        // The view receives the model's stored order data, which after a failure
                        // is whatever an earlier order left there.
                        mView.getRechargeParamInfo(info, RechargeCoinDataModel.getInstance().getRechargeParamData());
                    }

                }
            }
        }

    }

    class ConfigTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchData((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((RequestBackInfo) result);
        }

        protected RequestBackInfo fetchData(String... params) {

            // Takes no arguments; the request depends only on what RechargeCoinDataModel holds.
            return RechargeCoinDataModel.getInstance().getRechargeConfigInfoFromServer();
        }

        protected void handleResult(RequestBackInfo info) {
            if (info == null) {

            } else {
                String resultInfo = info.getResultInfo();

                if (resultInfo.isEmpty() || resultInfo.equals("null")) {

                } else {
                    try {
                        JSONTokener jsonTokener = new JSONTokener(resultInfo);
                        JSONObject returnParam = (JSONObject) jsonTokener.nextValue();
                        int errorCode = returnParam.getInt("ErrorCode");
                        boolean isOk = (0 == errorCode ? true : false);
                        info.setResultCode(errorCode);

                        if (isOk) {

                            JSONObject data = NetUtils.getResultDataJsonObject(returnParam);

                            if (!data.isNull("Coin")) {
                                UserInfoModel.getInstance().setCoin(data.getInt("Coin"));
                            }

                            if (!data.isNull("Score")) {
                                UserInfoModel.getInstance().setScore(data.getInt("Score"));
                            }

                            // ChargeConfigList is required the same way; without it the balances
                            // change but the list does not, and the view is told of a failure.
                            JSONArray coinConfig = data.getJSONArray("ChargeConfigList");
                            RechargeCoinDataModel.getInstance().refreshRechargeConfigInfo(coinConfig);

                        } else {
                            String errorDesc = returnParam.getString("ErrorDesc");

                            if (errorDesc.isEmpty() || errorDesc.equals("null")) {

                            } else {
                                info.setResultErrorDescInfo(errorDesc);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // -1 replaces the ErrorCode read before the failure.
                        info.setResultCode(-1);
                    }

                    if (mView != null) {
                        // The list passed is the model's current one, so after a failure the view
                        // gets the options stored by an earlier request, if any.
                        mView.getChargeCoinConfigInfo(info, RechargeCoinDataModel.getInstance().getRechargeCoinList());
                    }

                }
            }
        }
    }
}
