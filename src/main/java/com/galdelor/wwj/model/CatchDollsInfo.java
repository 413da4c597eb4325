/*
 * Holds one caught-doll entry that Gson fills from an element of "CatchList". The no-argument
 * constructor sets 0 and "" defaults, which remain for any field missing from the JSON.
 */
package com.galdelor.wwj.model;

import java.io.Serializable;

public class CatchDollsInfo implements Serializable{
	public int LogID;
	public String Title;
	public String Pic;
	public int CatchCount;
	public int HandleStatus;
	public int ExchangeType;
	public int Exchange;  
	public int CreateTime;
	public int ApplyTime;
	public int PostTime;
	public String PostName;
	public String PostOrderID;
	
	public CatchDollsInfo(){
		LogID = 0;
		Title = "";
		Pic = "";
		CatchCount = 0;
		HandleStatus = 0;
		ExchangeType = 0;
		Exchange = 0;
		CreateTime = 0;
		ApplyTime = 0;
		PostTime = 0;
		PostName = "";
		PostOrderID = "";
	}
}
