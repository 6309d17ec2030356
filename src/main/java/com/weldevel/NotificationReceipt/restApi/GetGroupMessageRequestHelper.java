/*
 * Builds the request that reads a group's messages from a GetGroupMessageData. Gson turns the data
 * set through the setter into JSON, which is logged, URL-encoded under req and paired with the
 * fixed endpoint. executeRequest gives the helper and the callback to NRHttpGetRequestExecutor.
 */
package com.weldevel.NotificationReceipt.restApi;

import android.util.Log;

import com.google.gson.Gson;
import com.weldevel.NotificationReceipt.httpUtil.NRHttpGetRequestExecutor;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.GetGroupMessageData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

public class GetGroupMessageRequestHelper implements HttpRequestable {

    /**
     * The tag is derived from the class name, so it reads GetGroupMessageRequestHelper and follows
     * any rename of the class.
     */
    private static final String TAG = GetGroupMessageRequestHelper.class.getSimpleName();
    private GetGroupMessageData mGetGroupMessageData;

    public void setHttpRequestParams(GetGroupMessageData getGroupMessageData) {
        this.mGetGroupMessageData = getGroupMessageData;
    }

    @Override
    public String getHttpRequestParams() throws JSONException, UnsupportedEncodingException {
        if (null == mGetGroupMessageData) {
            throw new IllegalArgumentException("Need intial request Data first");
        }
        Gson gson = new Gson();
        String params = gson.toJson(mGetGroupMessageData);
        // The label has no separator after it, so the JSON follows "request params" directly.
        Log.d(TAG, "request params" + params);
        return "req=" + URLEncoder.encode(params, "UTF-8");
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
