/*
 * Plain holder of five strings, each with a getter and setter; the account tests expect it saved
 * after registering and after logging in, and still null when a login reply has no readable
 * userInfo.
 */
package com.weldevel.NotificationReceipt.model;

/**
 * The logged-in user's details, read from a login reply's "userInfo" and saved locally.
 */
public class MyInfoData {
	private String name;
	private String tel;
	private String school;
	private String num;
	private String password;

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

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
