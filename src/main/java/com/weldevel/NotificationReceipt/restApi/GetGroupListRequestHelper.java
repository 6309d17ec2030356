/*
 * Fetches the group list for the request described by GetGroupListData. The setter stores the
 * data, and getHttpRequestParams converts it to JSON and then to a single URL-encoded req
 * parameter. executeRequest leaves sending and response delivery to NRHttpGetRequestExecutor with
 * the given callback.
 */
package com.weldevel.NotificationReceipt.restApi;

import android.util.Log;

import com.google.gson.Gson;
import com.weldevel.NotificationReceipt.httpUtil.NRHttpGetRequestExecutor;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.GetGroupListData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

public class GetGroupListRequestHelper implements HttpRequestable {

    private final String TAG = "GetGroupListRequestHelper";
    private GetGroupListData mGetGroupListData;

    @Override
    public String getHttpRequestUrl() {
        return "http://www.school-notice.example/notice/do.php";
    }

    @Override
    public String getHttpRequestParams() throws JSONException, UnsupportedEncodingException {
        // Fails fast with an unchecked exception that is not one of the declared JSONException or
        // UnsupportedEncodingException, so callers that catch only those will not catch it.
        if(null == mGetGroupListData){
            throw new IllegalArgumentException("Need intial request Data first");
        }
        Gson gson = new Gson();
        String params = gson.toJson(mGetGroupListData);
        Log.d(TAG, "request params:" + params);
        return "req=" + URLEncoder.encode(params, "UTF-8") ;
    }


    public void setHttpRequestParams(GetGroupListData getGroupListData){
        this.mGetGroupListData = getGroupListData;
    }

    @Override
    public void executeRequest(OnHttpResponseCallback onHttpResponseCallback) {
        NRHttpGetRequestExecutor.execute(this, onHttpResponseCallback);
    }
}
