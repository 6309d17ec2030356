/*
 * Request payload for one message's detail. The head names "getReceivedMessage" for
 * MessageType.Received and "getSentMessage" for any other value, null included. The body carries
 * the message id.
 */
package com.weldevel.NotificationReceipt.model;

import com.weldevel.NotificationReceipt.httpUtil.HttpRequestHeader;

public class GetMessageDetailData {

	public HttpRequestHeader head;
	public BodyData body;

	public GetMessageDetailData(MessageType messageType) {
		body = new BodyData();
		if (messageType == MessageType.Received) {
			head = new HttpRequestHeader("getReceivedMessage");
		} else {
			head = new HttpRequestHeader("getSentMessage");
		}
	}

	public class BodyData {
		private int id;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}
	}
}
