/*
 * Request that sends feedback text with contact details; the head reads the saved token when
 * built.
 */
package com.weldevel.NotificationReceipt.model;

import com.weldevel.NotificationReceipt.httpUtil.HttpRequestHeader;

public class GiveFeedbackData {
	public HttpRequestHeader head;
	public BodyData body;

	public GiveFeedbackData() {
		head = new HttpRequestHeader("giveFeedback");
		body = new BodyData();
	}

	public class BodyData {
		/**
		 * The id is a String here, and any field left unset stays null in the body.
		 */
		private String id;
		private String content;
		private String contactInfo;

		public void setId(String id) {
			this.id = id;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setContactInfo(String contactInfo) {
			this.contactInfo = contactInfo;
		}
	}
}
