/*
 * Login request payload. The head names the "login" operation, and the body holds the phone number
 * and password set by the caller. The body also has a typeid fixed at "android", which has no
 * getter or setter.
 */
package com.weldevel.NotificationReceipt.model;

import com.weldevel.NotificationReceipt.httpUtil.HttpRequestHeader;

public class LoginData {
	public HttpRequestHeader head;
	public BodyData body;

	public LoginData() {
		body = new BodyData();
		head = new HttpRequestHeader("login");
	}

	public class BodyData {
		private String tel;
		private String password;
		private String typeid = "android";

		public String getTel() {
			return tel;
		}

		public void setTel(String phoneNo) {
			this.tel = phoneNo;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}
	}
}
