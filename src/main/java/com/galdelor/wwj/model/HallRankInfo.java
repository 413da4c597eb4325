/*
 * One weekly rank entry parsed by Gson; absent keys keep the empty-string and zero defaults.
 */
package com.galdelor.wwj.model;

import java.io.Serializable;

public class HallRankInfo implements Serializable {
	public String NickName;
	public String HeadUrl;
	public int LastTime;
	public int Count;

	public HallRankInfo() {
		NickName = "";
		HeadUrl = "";
		LastTime = 0;
		Count = 0;
	}
}
