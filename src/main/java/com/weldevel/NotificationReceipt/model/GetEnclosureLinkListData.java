/*
 * Request payload whose head names the "getEnclosureLinkList" operation and whose body class holds
 * no parameters.
 */
package com.weldevel.NotificationReceipt.model;

import com.weldevel.NotificationReceipt.httpUtil.HttpRequestHeader;

public class GetEnclosureLinkListData {
	public HttpRequestHeader head;
	public BodyData body;

	public GetEnclosureLinkListData() {
		head = new HttpRequestHeader("getEnclosureLinkList");
		body = new BodyData();
	}
	
	public class BodyData {
		
	}
}
