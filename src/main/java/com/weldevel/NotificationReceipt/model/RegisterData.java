/*
 * Request that creates an account; the body takes the phone number, password, name, school and
 * student number, and the head reads the saved token when built, which the tests show is an empty
 * string while nobody is logged in.
 */
package com.weldevel.NotificationReceipt.model;

import com.weldevel.NotificationReceipt.httpUtil.HttpRequestHeader;

public class RegisterData {
	public HttpRequestHeader head;
	public BodyData body;

	public RegisterData() {
		head = new HttpRequestHeader("register");
		body = new BodyData();
	}

	public class BodyData {
		private String tel;
		private String password;
		private String name;
		private String school;
		private String num;

		public void setTel(String tel) {
			this.tel = tel;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setSchool(String school) {
			this.school = school;
		}

		public void setNum(String num) {
			this.num = num;
		}
	}
}
