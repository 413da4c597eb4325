package com.galdelor.wwj.model;

import java.io.Serializable;

/**
 * Gson target for one entry of the "SignConfigList" array (GET_USER_SIGN_CONF_INFO): the day of
 * the sign-in run and the coins it gives.
 */
public class SignDayInfo implements Serializable {
	public int Count;//第几天
	public int Coin;//当天签到奖励的金币
}
