/*
 * Request for one page of the notices the user received; page and pageSize stay 0 until set, and
 * the head reads the saved token when built.
 */
package com.weldevel.NotificationReceipt.model;

import com.weldevel.NotificationReceipt.httpUtil.HttpRequestHeader;

public class GetReceivedMessageListData {
	public HttpRequestHeader head;
	public BodyData body;

	public GetReceivedMessageListData() {
		head = new HttpRequestHeader("getReceivedMessageList");
		body = new BodyData();
	}

	public class BodyData {
		private int page;
		private int pageSize;

		public void setPage(int page) {
			this.page = page;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
	}
}
