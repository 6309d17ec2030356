/*
 * Contract for objects that render their parameters as GET query text or as POST RequestParams.
 */
package com.weldevel.NotificationReceipt.model;

import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

public interface HttpParamtable {
	String getHttpGetParameters() throws UnsupportedEncodingException;
	RequestParams getHttpPostParameters();
}
