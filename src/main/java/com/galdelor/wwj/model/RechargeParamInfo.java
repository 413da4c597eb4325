/*
 * Payment parameters that Gson fills from an order response, each taken only from the JSON key
 * with the same name.
 */
package com.galdelor.wwj.model;

import java.io.Serializable;

public class RechargeParamInfo implements Serializable {

    public String appId = "";
    public String partnerId = "";
    public String prepayId = "";
    public int    timeStamp = 0;
    public String nonceStr = "";
    public String mpackage = "";
    public String paySign = "";
    public String alipay = "";

    public RechargeParamInfo() {
    }
}
