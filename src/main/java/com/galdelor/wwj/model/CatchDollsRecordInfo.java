/*
 * Holds one catch-record entry read by Gson from "CatchList". Fields absent from the JSON keep the
 * constructor's 0 and "" defaults.
 */
package com.galdelor.wwj.model;

import java.io.Serializable;

public class CatchDollsRecordInfo implements Serializable{
	public String Title;
	public String Pic;
	public int Status;
	public int CreateTime;
	public CatchDollsRecordInfo(){
		Title = "";
		Pic = "";
		Status = 0;
		CreateTime = 0;
	}
}
