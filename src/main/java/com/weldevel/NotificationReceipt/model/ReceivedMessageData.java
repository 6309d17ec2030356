package com.weldevel.NotificationReceipt.model;

/**
 * One row of a received notice list; confirm is 1 once the user confirmed it.
 */
public class ReceivedMessageData {
	private int id;
	private String group;
	private String title;
	private String time;
	private int confirm;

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

	public int getConfirm() {
		return confirm;
	}

	public void setConfirm(int confirm) {
		this.confirm = confirm;
	}
}
