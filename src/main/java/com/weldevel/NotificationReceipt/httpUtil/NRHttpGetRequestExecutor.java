/*
 * Sends a GET request built from an HttpRequestable and routes the outcome to an
 * OnHttpResponseCallback. A transport failure becomes onException, and a received body goes to a
 * fresh HttpResponseHandler, which picks the callback. Each call gets its own client and handler,
 * and the handler stays in PENDING_HANDLERS until one of its two methods runs.
 */
package com.weldevel.NotificationReceipt.httpUtil;

import android.util.Log;

import com.weldevel.NotificationReceipt.restApi.HttpRequestable;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;

public class NRHttpGetRequestExecutor {
	public static final String TAG = "NRHttpGetRequestExecutor";
	/**
	 * The library reaches a response handler only through a weak reference, so a reply whose
	 * handler was collected first would be dropped: each handler is held here until its reply.
	 */
	private static final Set<AsyncHttpResponseHandler> PENDING_HANDLERS = Collections
			.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	public static void execute(HttpRequestable httpRequest,
			final OnHttpResponseCallback callback) {
		Log.d(TAG, "execute");
		try {
			// The URL is the base, then "?", then the parameter text as returned. If building
			// either part throws, the exception is only printed, and neither a request nor a
			// callback follows.
			String requestUrl = httpRequest.getHttpRequestUrl() + "?"
					+ httpRequest.getHttpRequestParams();
			Log.d(TAG, "request URL:" + requestUrl);
			AsyncHttpClient httpClient = new AsyncHttpClient();
			AsyncHttpResponseHandler asyncHandler = new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(Throwable error) {
					PENDING_HANDLERS.remove(this);
					error.printStackTrace();
					callback.onException();
				}

				@Override
				public void onSuccess(String content) {
					PENDING_HANDLERS.remove(this);
					Log.d(TAG, "response:" + content);
					HttpResponseHandler responseHandler = new HttpResponseHandler();
					responseHandler.handleResponse(content, callback);
				}

			};
			// The handler is stored before get() so that it is already held if the reply arrives
			// at once.
			PENDING_HANDLERS.add(asyncHandler);
			httpClient.get(requestUrl.trim(), asyncHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
