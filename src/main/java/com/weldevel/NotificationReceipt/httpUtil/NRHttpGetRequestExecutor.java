package com.weldevel.NotificationReceipt.httpUtil;

import android.util.Log;

import com.weldevel.NotificationReceipt.restApi.HttpRequestable;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class NRHttpGetRequestExecutor {
	public static final String TAG = "NRHttpGetRequestExecutor";

	/**
	 * Builds a GET URL as url + "?" + params, so "…/list" with "a=1" gives "…/list?a=1". Network
	 * failures reach onException. If building the URL throws, the error is only logged and no
	 * callback runs.
	 */
	public static void execute(HttpRequestable httpRequest,
			final OnHttpResponseCallback callback) {
		Log.d(TAG, "execute");
		try {
			String requestUrl = httpRequest.getHttpRequestUrl() + "?"
					+ httpRequest.getHttpRequestParams();
			Log.d(TAG, "request URL:" + requestUrl);
			AsyncHttpClient httpClient = new AsyncHttpClient();
			httpClient.get(requestUrl.trim(), new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(Throwable error) {
					error.printStackTrace();
					callback.onException();
				}

				@Override
				public void onSuccess(String content) {
					Log.d(TAG, "response:" + content);
					HttpResponseHandler responseHandler = new HttpResponseHandler();
					responseHandler.handleResponse(content, callback);
				}

			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
