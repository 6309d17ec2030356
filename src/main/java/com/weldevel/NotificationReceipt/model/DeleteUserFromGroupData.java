/*
 * Request that removes a member from a group; the head reads the saved token when built, and the
 * body names the member and the group.
 */
package com.weldevel.NotificationReceipt.model;

import com.weldevel.NotificationReceipt.httpUtil.HttpRequestHeader;

public class DeleteUserFromGroupData {
	public HttpRequestHeader head;
	public BodyData body;

	public DeleteUserFromGroupData() {
		head = new HttpRequestHeader("deleteUserFromGroup");
		body = new BodyData();
	}

	public class BodyData {
		/**
		 * The member id is a String, while the group id is an int.
		 */
		private String id;
		private int groupid;

		public void setId(String id) {
			this.id = id;
		}

		public void setGroupid(int groupid) {
			this.groupid = groupid;
		}
	}
}
