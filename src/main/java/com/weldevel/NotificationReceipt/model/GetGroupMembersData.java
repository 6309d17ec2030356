/*
 * Request for the members of one group, named by the int id in the body; the head reads the saved
 * token when built.
 */
package com.weldevel.NotificationReceipt.model;

import com.weldevel.NotificationReceipt.httpUtil.HttpRequestHeader;

public class GetGroupMembersData {
	public HttpRequestHeader head;
	public BodyData body;

	public GetGroupMembersData() {
		head = new HttpRequestHeader("getGroupMembers");
		body = new BodyData();
	}

	public class BodyData {
		private int id;

		public void setId(int id) {
			this.id = id;
		}
	}
}
