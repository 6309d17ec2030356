/*
 * Requests the list of messages a user has received. The caller stores a
 * GetReceivedMessageListData, and getHttpRequestParams turns it into req= followed by its
 * URL-encoded Gson JSON. executeRequest leaves sending and response handling to
 * NRHttpGetRequestExecutor and the supplied callback.
 */
package com.weldevel.NotificationReceipt.restApi;

import android.util.Log;

import com.google.gson.Gson;
import com.weldevel.NotificationReceipt.httpUtil.NRHttpGetRequestExecutor;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.GetReceivedMessageListData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

public class GetReceivedMessageListRequestHelper implements HttpRequestable {
    private final String TAG = "GetReceivedMessageListRequestHelper";
    private GetReceivedMessageListData mGetReceivedMessageListData;

    @Override
    public String getHttpRequestParams() throws JSONException, UnsupportedEncodingException {

        if (null == mGetReceivedMessageListData) {
            throw new IllegalArgumentException("Need intial request Data first");
        }
        Gson gson = new Gson();
        String params = gson.toJson(mGetReceivedMessageListData);
        Log.d(TAG, "params:" + params);
        // The whole JSON is encoded as one value, so req is the only form key. Characters such as
        // & or = inside string fields are escaped as %26 and %3D and cannot split the parameter.
        return "req=" + URLEncoder.encode(params, "UTF-8");
    }

    public void setHttpRequestParams(GetReceivedMessageListData getReceivedMessageListData) {
        this.mGetReceivedMessageListData = getReceivedMessageListData;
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
