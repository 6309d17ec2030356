/*
 * Request for confirming a received notice: the head reads the saved token when the object is
 * built, and the body carries the notice id.
 */
package com.weldevel.NotificationReceipt.model;

import com.weldevel.NotificationReceipt.httpUtil.HttpRequestHeader;

public class ConfirmReceivedMessageData {
	public HttpRequestHeader head;
	public BodyData body;

	public ConfirmReceivedMessageData() {
		head = new HttpRequestHeader("confirmReceivedMessage");
		body = new BodyData();
	}

	public class BodyData {
		private int id;

		public void setId(int id) {
			this.id = id;
		}
	}
}
