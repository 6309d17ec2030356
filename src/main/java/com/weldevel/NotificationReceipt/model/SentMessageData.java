package com.weldevel.NotificationReceipt.model;

/**
 * One row of a sent notice list with its confirmed and unconfirmed member counts.
 */
public class SentMessageData {
	private int id;
	private String group;
	private String title;
	private String time;
	private int confirmedNum;
	private int unconfirmedNum;

	public int getId() {
		return id;
	}

	public String getGroup() {
		return group;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public int getConfirmedNum() {
		return confirmedNum;
	}

	public int getUnconfirmedNum() {
		return unconfirmedNum;
	}
}
