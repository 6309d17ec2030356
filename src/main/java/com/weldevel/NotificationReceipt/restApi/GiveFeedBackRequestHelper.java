/*
 * Sends feedback held in a GiveFeedbackData. The data must be set before the request runs. Its
 * Gson JSON is logged, URL-encoded in UTF-8 and returned as req=..., and executeRequest hands this
 * helper and the callback to NRHttpGetRequestExecutor.
 */
package com.weldevel.NotificationReceipt.restApi;

import android.util.Log;

import com.google.gson.Gson;
import com.weldevel.NotificationReceipt.httpUtil.NRHttpGetRequestExecutor;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.GiveFeedbackData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

public class GiveFeedBackRequestHelper implements HttpRequestable {

    private final String TAG = "GiveFeedBackRequestHelper";
    private GiveFeedbackData mGiveFeedbackData;

    @Override
    public String getHttpRequestParams() throws JSONException, UnsupportedEncodingException {
        // Null here means setHttpRequestParams was not called or was given null.
        if(null == mGiveFeedbackData) {
            throw new IllegalArgumentException("Need intial request Data first");
        }
        Gson gson = new Gson();
        String params = gson.toJson(mGiveFeedbackData);
        Log.d(TAG, "params:" + params);
        // For example, a string value "ok!" in the JSON is sent as %22ok%21%22.
        return "req=" + URLEncoder.encode(params, "UTF-8");
    }

    public void setHttpRequestParams(GiveFeedbackData giveFeedbackData) {
        this.mGiveFeedbackData = giveFeedbackData;
    }

    @Override
    public String getHttpRequestUrl() {
        return "http://www.school-notice.example/notice/do.php";
    }

    @Override
    public void executeRequest(OnHttpResponseCallback onHttpResponseCallback) {
        NRHttpGetRequestExecutor.execute(this, onHttpResponseCallback);
    }
}
