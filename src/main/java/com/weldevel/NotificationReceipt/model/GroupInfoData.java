package com.weldevel.NotificationReceipt.model;

/**
 * One of my groups; groupMaster is 1 for a group I created.
 */
public class GroupInfoData {
	private int id;
	private String name;
	private int num;
	private int groupMaster;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getNum() {
		return num;
	}

	public int getGroupMaster() {
		return groupMaster;
	}
}
