package com.weldevel.NotificationReceipt.httpUtil;

import com.weldevel.NotificationReceipt.NotificationReceiptPreference;
import com.weldevel.NotificationReceipt.util.Constants;

/**
 * The "head" of every request: the command, the saved token that tells the server who asks, and
 * the protocol version.
 */
public class HttpRequestHeader {
	private String cmd;
	private String token;
	private String version;

	public HttpRequestHeader(String cmd) {
		this.cmd = cmd;
		this.token = NotificationReceiptPreference.getInstance().getToken();
		this.version = Constants.HTTP_REQUEST_VERSION;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}
}
