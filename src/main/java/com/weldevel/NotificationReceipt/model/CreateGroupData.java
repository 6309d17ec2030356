/*
 * Request that creates a group; the head reads the saved token when built, and the body holds the
 * group's name, a verify flag and the captcha.
 */
package com.weldevel.NotificationReceipt.model;

import com.weldevel.NotificationReceipt.httpUtil.HttpRequestHeader;

public class CreateGroupData {
	public HttpRequestHeader head;
	public BodyData body;

	public CreateGroupData() {
		head = new HttpRequestHeader("createGroup");
		body = new BodyData();
	}

	public class BodyData {
		private String name;
		/**
		 * The tests send 0 for an open group, and 1 together with a captcha that joiners must then
		 * give.
		 */
		private int verify;
		private String captcha;

		public void setName(String name) {
			this.name = name;
		}

		public void setVerify(int verify) {
			this.verify = verify;
		}

		public void setCaptcha(String captcha) {
			this.captcha = captcha;
		}
	}
}
