package com.weldevel.NotificationReceipt.model;

/**
 * The error code and message of a reply's body; error 0 means success.
 */
public class HttpErrorData {
	private int error;
	private String msg;

	public int getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}
}
