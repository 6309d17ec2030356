package com.weldevel.NotificationReceipt.model;

import java.util.List;

/**
 * A sent notice with the members who confirmed it and those who did not.
 */
public class SentMessageDetailData {
	private String title;
	private String time;
	private String att;
	private String attAddress;
	private List<GroupMemberData> confirmedList;
	private List<GroupMemberData> unconfirmedList;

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

	public List<GroupMemberData> getConfirmedList() {
		return confirmedList;
	}

	public List<GroupMemberData> getUnconfirmedList() {
		return unconfirmedList;
	}
}
