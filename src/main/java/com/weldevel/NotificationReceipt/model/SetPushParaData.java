/*
 * Payload for the "setPushPara" operation, pairing its header with a PushParaData body. The
 * constructor creates both parts, and the setters can replace either one.
 */
package com.weldevel.NotificationReceipt.model;

import com.weldevel.NotificationReceipt.httpUtil.HttpRequestHeader;

public class SetPushParaData {

	private HttpRequestHeader head;

	private PushParaData body;

	public SetPushParaData() {
		head = new HttpRequestHeader("setPushPara");
		body = new PushParaData();
	}

	public HttpRequestHeader getHead() {
		return head;
	}

	public void setHead(HttpRequestHeader head) {
		this.head = head;
	}

	public PushParaData getBody() {
		return body;
	}

	public void setBody(PushParaData body) {
		this.body = body;
	}

}
