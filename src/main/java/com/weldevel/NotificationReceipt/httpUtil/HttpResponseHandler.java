/*
 * Turns a raw JSON reply into exactly one callback. parseResponse stores the "body" object's
 * "data" string and its error fields in instance fields, and handleResponse then reads them to
 * call onException, onError or onSucceedWithContent. Because the parsed values live in fields, an
 * instance suits one reply at a time.
 */
package com.weldevel.NotificationReceipt.httpUtil;

import android.util.Log;

import com.google.gson.Gson;
import com.weldevel.NotificationReceipt.model.HttpErrorData;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponseHandler {
	private static final String TAG = "HttpResponseHandler";

	private String mDataPart;
	private HttpErrorData mErrorData;

	public void handleResponse(String httpResponse,
			OnHttpResponseCallback callback) {
		if (!parseResponse(httpResponse)) {
			Log.d(TAG, "exception");
			callback.onException();
		} else if (mErrorData.getError() != 0) {
			Log.d(TAG, "error");
			callback.onError(mErrorData.getError(), mErrorData.getMsg());
		} else {
			Log.d(TAG, "success");
			callback.onSucceedWithContent(mDataPart);
		}
	}

	private boolean parseResponse(String response) {
		Log.d(TAG, "parseResponse");
		JSONObject httpResponse;
		JSONObject jBody;
		try {
			httpResponse = new JSONObject(response);
			// A reply with no "body" object or no "data" key throws here, so it ends in
			// onException even when it carries an error code.
			jBody = httpResponse.getJSONObject("body");
			mDataPart = jBody.getString("data");
			Gson gson = new Gson();
			mErrorData = gson.fromJson(jBody.toString(),
					HttpErrorData.class);
			return true;
		} catch (JSONException e) {
			Log.d(TAG, "jsonException");
			e.printStackTrace();
		}
		return false;
	}

}
