/*
 * Holds one hall activity. The picture URL, type and parameter are private with getter and setter
 * pairs, while the title is a public field. The empty constructor gives "" and 0 defaults, and the
 * four-argument one sets every field. toString prints all four values.
 */
package com.galdelor.wwj.model;

import java.io.Serializable;

public class HallActivityInfoJson implements Serializable {
	private String ActivityPicUrl;
	private int ActivityType;
	private String ActivityParam;
	public String ActivityTitle;

	public HallActivityInfoJson() {
		ActivityPicUrl = "";
		ActivityType = 0;
		ActivityParam = "";
		ActivityTitle = "";
	}

	/**
	 * Stores the arguments as given, with no checks, so null strings are kept.
	 */
	public HallActivityInfoJson(String activityPicUrl, int activityType,
			String activityParam, String activityTitle) {
		this.ActivityPicUrl = activityPicUrl;
		this.ActivityType = activityType;
		this.ActivityParam = activityParam;
		this.ActivityTitle = activityTitle;
	}

	public void setActivityPicUrl(String activityPicUrl) {
		this.ActivityPicUrl = activityPicUrl;
	}

	public String getActivityPicUrl() {
		return ActivityPicUrl;
	}

	public void setActivityType(int activityType) {
		this.ActivityType = activityType;
	}

	public int getActivityType() {
		return ActivityType;
	}

	public void setActivityParam(String activityParam) {
		this.ActivityParam = activityParam;
	}

	public String getActivityParam() {
		return ActivityParam;
	}

	@Override
	public String toString() {
		return "HallActivityInfoJson {" + "ActivityPicUrl='" + ActivityPicUrl
				+ "', " + "ActivityType='" + ActivityType + ", "
				+ "ActivityParam='" + ActivityParam
				+ "', ActivityTitle='"+ActivityTitle + '\'' + '}';
	}
}
