/*
 * Request that looks groups up by name; the body holds only that name, and the head reads the
 * saved token when built.
 */
package com.weldevel.NotificationReceipt.model;

import com.weldevel.NotificationReceipt.httpUtil.HttpRequestHeader;

public class SearchGroupData {
	public HttpRequestHeader head;
	public BodyData body;

	public SearchGroupData() {
		head = new HttpRequestHeader("searchGroup");
		body = new BodyData();
	}

	public class BodyData {
		private String name;

		public void setName(String name) {
			this.name = name;
		}
	}
}
