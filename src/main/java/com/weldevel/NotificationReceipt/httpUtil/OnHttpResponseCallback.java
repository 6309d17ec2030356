/*
 * Receives a request's outcome: data, server error, or failure.
 */
package com.weldevel.NotificationReceipt.httpUtil;

public interface OnHttpResponseCallback {
	void onSucceedWithContent(String content);
	void onError(int errorCode, String errorMsg);
	void onException();
}
