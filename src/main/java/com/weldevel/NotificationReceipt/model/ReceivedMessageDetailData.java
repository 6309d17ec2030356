package com.weldevel.NotificationReceipt.model;

/**
 * A received notice: its text, time, attachment name and attachment address.
 */
public class ReceivedMessageDetailData {
	private String title;
	private String time;
	private String att;
	private String attAddress;

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getAtt() {
		return att;
	}

	public String getAttAddress() {
		return attAddress;
	}
}
