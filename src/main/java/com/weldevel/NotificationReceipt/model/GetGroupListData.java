/*
 * Request for one page of the user's groups; the head reads the saved token when built.
 */
package com.weldevel.NotificationReceipt.model;

import com.weldevel.NotificationReceipt.httpUtil.HttpRequestHeader;

public class GetGroupListData {
	public HttpRequestHeader head;
	public BodyData body;

	public GetGroupListData() {
		head = new HttpRequestHeader("getGroupList");
		body = new BodyData();
	}

	public class BodyData {
		/**
		 * Both stay 0 until set; the tests ask the server for page 0 with pageSize 20.
		 */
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
