package com.weldevel.NotificationReceipt.model;

/**
 * A group found by name; state 0 means joined, validate 1 means a captcha is needed.
 */
public class GroupSearchResultData {
	private int id;
	private String name;
	private int num;
	private int state;
	private int validate;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getValidate() {
		return validate;
	}
}
