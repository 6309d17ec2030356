/*
 * Request that posts a notice to a group: the body holds the group id, title, time and an
 * enclosure link, and the head reads the saved token when built.
 */
package com.weldevel.NotificationReceipt.model;

import com.weldevel.NotificationReceipt.httpUtil.HttpRequestHeader;

public class SendMessageData {
	public HttpRequestHeader head;
	public BodyData body;

	public SendMessageData() {
		head = new HttpRequestHeader("sendMessage");
		body = new BodyData();
	}

	public class BodyData {
		private int groupid;
		private String title;
		/**
		 * The tests pass the time as a string of digits.
		 */
		private String time;
		private String enclosureLink;

		public void setGroupid(int groupid) {
			this.groupid = groupid;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public void setEnclosureLink(String enclosureLink) {
			this.enclosureLink = enclosureLink;
		}
	}
}
