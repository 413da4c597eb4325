/*
 * Serializable room description; streamList starts empty and OnceCost at 0, while the string
 * fields stay null until assigned.
 */
package com.galdelor.wwj.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveRoomInfo implements Serializable {
	public String roomID;
	public String roomName;
	public String publishStreamID;
	public ArrayList<String> streamList;
	public int OnceCost;

	public LiveRoomInfo() {
		streamList = new ArrayList<String>();
		OnceCost = 0;
	}
}
