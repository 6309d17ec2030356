/*
 * Defines the contract each request helper fulfils so one executor can send any of them: an
 * endpoint, an encoded body and a way to start sending.
 */
package com.weldevel.NotificationReceipt.restApi;

import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public interface HttpRequestable {

    public String getHttpRequestUrl();

    public String getHttpRequestParams() throws JSONException, UnsupportedEncodingException;

    public void executeRequest(OnHttpResponseCallback onHttpResponseCallback);

}
