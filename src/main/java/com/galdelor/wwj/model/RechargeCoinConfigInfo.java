/*
 * One recharge package that Gson parses from the config array. Fields absent from the JSON keep
 * these initial values, such as ConfigType 1 and FirstRewardPercent -1.
 */
package com.galdelor.wwj.model;

import java.io.Serializable;

public class RechargeCoinConfigInfo implements Serializable {

    public int      ConfigID = 0;
    public int      ConfigType = 1;
    public int      Money = 0;
    public String   Title = "";
    public String   Desc = "";
    public int      Coin = 0;
    public int      FirstRewardPercent = -1;
    public int      VipType = 0;
    public int      OverTime = 0;
    public String   VipDayCoin = "";

    public RechargeCoinConfigInfo() {
    }
}
