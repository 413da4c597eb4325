/*
 * Serializable group record that Gson fills by matching JSON keys to these capitalised field
 * names. Gson calls the no-argument constructor, so keys absent from the response keep its
 * defaults: empty strings, zeros, and -1 for SendType.
 */
package com.galdelor.wwj.model;

import java.io.Serializable;

public class HallGroupInfoJson implements Serializable {

	private int GroupID;
	private String GroupName;
	private String GroupPicUrl;

	private int OnceCost;
	private int RoomCount;
	private int GroupStatus;

	public int KindID;
	public String KindPicUrl;

	public int LimitType;
	public int LimitStartTime;
	public int LimitEndTime;

	public int SendType;
	public int SendStartTime;
	public int SendEndTime;

	public HallGroupInfoJson() {
		GroupID = 0;
		GroupName = "";
		GroupPicUrl = "";

		OnceCost = 0;
		RoomCount = 0;
		GroupStatus = 0;

		KindID = 0;
		KindPicUrl = "";

		LimitType = 0;
		LimitStartTime = 0;
		LimitEndTime = 0;

		SendType = -1;
		SendStartTime = 0;
		SendEndTime = 0;
	}

	/**
	 * this() runs first so the Kind, Limit and Send fields get their defaults before the six given
	 * values are set.
	 */
	public HallGroupInfoJson(int groupID, String groupName, String groupPicUrl, int onceCost, int roomCount, int groupStatus) {
		this();
		GroupID = groupID;
		GroupName = groupName;
		GroupPicUrl = groupPicUrl;

		OnceCost = onceCost;
		RoomCount = roomCount;
		GroupStatus = groupStatus;
	}

	public void setGroupID(int groupID) {
		GroupID = groupID;
	}

	public int getGroupID() {
		return GroupID;
	}

	public void setGroupName(String groupName) {
		GroupName = groupName;
	}

	public String getGroupName() {
		return GroupName;
	}

	public void setGroupPicUrl(String groupPicUrl) {
		GroupPicUrl = groupPicUrl;
	}

	public String getGroupPicUrl() {
		return GroupPicUrl;
	}

	public void setOnceCost(int onceCost) {
		OnceCost = onceCost;
	}

	public int getOnceCost() {
		return OnceCost;
	}

	public void setRoomCount(int roomCount) {
		RoomCount = roomCount;
	}

	public int getRoomCount() {
		return RoomCount;
	}

	public void setGroupStatus(int groupStatus) {
		GroupStatus = groupStatus;
	}

	public int getGroupStatus() {
		return GroupStatus;
	}

	/**
	 * Only the six private fields appear here; the public Kind, Limit and Send fields are left
	 * out.
	 */
	@Override
	public String toString() {
		return "HallGroupInfoJson {GroupID='" + GroupID + ", GroupName='" + GroupName
			+ "', GroupPicUrl='" + GroupPicUrl + "', OnceCost='" + OnceCost + ", RoomCount='"
			+ RoomCount + ", GroupStatus='" + GroupStatus
			+ "}";
	}

}
