/*
 * Holds one coin-record entry built by Gson. Missing JSON fields keep the constructor's 0 and ""
 * defaults.
 */
package com.galdelor.wwj.model;

import java.io.Serializable;

public class DollsCoinRecordInfo implements Serializable{
	public String Remark;
	public int Coin;
	public int CreateTime;
	public DollsCoinRecordInfo(){
		Remark = "";
		Coin = 0;
		CreateTime = 0;
	}
}
