package com.weldevel.NotificationReceipt.model;

/**
 * A member of a group; userid is the member's phone number.
 */
public class GroupMemberData {
	private String userid;
	private String name;
	private String num;

	public String getUserid() {
		return userid;
	}

	public String getName() {
		return name;
	}

	public String getNum() {
		return num;
	}
}
