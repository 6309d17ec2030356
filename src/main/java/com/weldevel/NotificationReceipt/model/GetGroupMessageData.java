/*
 * Request for one page of a group's notices: the body holds the group id, page and pageSize, each
 * 0 until set, and the head reads the saved token when built.
 */
package com.weldevel.NotificationReceipt.model;

import com.weldevel.NotificationReceipt.httpUtil.HttpRequestHeader;

public class GetGroupMessageData {
	public HttpRequestHeader head;
	public BodyData body;

	public GetGroupMessageData() {
		head = new HttpRequestHeader("getGroupMessage");
		body = new BodyData();
	}

	public class BodyData {
		private int id;
		private int page;
		private int pageSize;

		public void setId(int id) {
			this.id = id;
		}

		public void setPage(int page) {
			this.page = page;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
	}
}
