package com.weldevel.NotificationReceipt.model;

/**
 * An attachment link that a notice may carry.
 */
public class AttachmentData {
	private String id;
	private String name;
	private String address;
	private String time;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getTime() {
		return time;
	}
}
