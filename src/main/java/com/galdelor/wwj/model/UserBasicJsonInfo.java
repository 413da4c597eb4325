package com.galdelor.wwj.model;

import java.io.Serializable;

/**
 * Gson target for the "Data" object of GET_MY_USER_INFO. Field names must match the server's keys;
 * missing keys keep the defaults below. The invite and unread counters of the same reply are read
 * straight from the JSON by HelpDataModel.
 */
public class UserBasicJsonInfo implements Serializable {
	public String UserID = "";
	public String NickName = "";
	public String HeadUrl = "";
	public int Sex;
	public int Coin;
	public int Score;
}
