package com.weldevel.NotificationReceipt.model;

import java.util.List;

/**
 * A sent notice with the members who confirmed it and those who did not.
 */
public class SentMessageDetailData extends ReceivedMessageDetailData {
	private List<GroupMemberData> confirmedList;
	private List<GroupMemberData> unconfirmedList;

	public List<GroupMemberData> getConfirmedList() {
		return confirmedList;
	}

	public List<GroupMemberData> getUnconfirmedList() {
		return unconfirmedList;
	}
}
