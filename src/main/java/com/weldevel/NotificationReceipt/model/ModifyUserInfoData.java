/*
 * Request that changes the user's details; the head reads the saved token when built, and the body
 * has a getter and setter for each of its five strings, so a caller can read back what it filled
 * in.
 */
package com.weldevel.NotificationReceipt.model;

import com.weldevel.NotificationReceipt.httpUtil.HttpRequestHeader;

public class ModifyUserInfoData {
	public HttpRequestHeader head;
	public BodyData body;

	public ModifyUserInfoData() {
		head = new HttpRequestHeader("modifyUserInfo");
		body = new BodyData();
	}

	public class BodyData {
		private String name;
		private String tel;
		private String num;
		private String school;
		/**
		 * Stays null unless setPwd is called.
		 */
		private String pwd;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getTel() {
			return tel;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public String getSchool() {
			return school;
		}

		public void setSchool(String school) {
			this.school = school;
		}

		public String getPwd() {
			return pwd;
		}

		public void setPwd(String pwd) {
			this.pwd = pwd;
		}
	}
}
