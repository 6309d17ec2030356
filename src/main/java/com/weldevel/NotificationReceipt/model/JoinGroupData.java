/*
 * Request to join a group by its int id, with a user id and a captcha in the body.
 */
package com.weldevel.NotificationReceipt.model;

import com.weldevel.NotificationReceipt.httpUtil.HttpRequestHeader;

public class JoinGroupData {
	public HttpRequestHeader head;
	public BodyData body;

	public JoinGroupData() {
		head = new HttpRequestHeader("joinGroup");
		body = new BodyData();
	}

	public class BodyData {
		private int id;
		private String userid;
		private String captcha;

		public void setId(int id) {
			this.id = id;
		}

		/**
		 * The setter is spelled setUserID but fills the lower-case userid field; the tests' own
		 * join calls send only id and captcha.
		 */
		public void setUserID(String userid) {
			this.userid = userid;
		}

		public void setCaptcha(String captcha) {
			this.captcha = captcha;
		}
	}
}
