/*
 * Sends a request to join a group. The caller stores a JoinGroupData with the setter, then calls
 * executeRequest, which passes this helper and the callback to NRHttpGetRequestExecutor. The body
 * is req= plus the data as Gson JSON, URL-encoded in UTF-8.
 */
package com.weldevel.NotificationReceipt.restApi;

import com.google.gson.Gson;
import com.weldevel.NotificationReceipt.httpUtil.NRHttpGetRequestExecutor;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.JoinGroupData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

public class JoinGroupRequestHelper implements HttpRequestable{

    private JoinGroupData mJoinGroupData;

    @Override
    public String getHttpRequestParams() throws JSONException, UnsupportedEncodingException {
        if (null == mJoinGroupData) {
            throw new IllegalArgumentException("Need intial request Data first");
        }
        Gson gson = new Gson();
        String params = gson.toJson(mJoinGroupData);
        // Each call serializes the current data again, so the body reflects the object's state at
        // the moment it is built.
        return "req=" + URLEncoder.encode(params, "UTF-8");
    }

    public void setHttpRequestParams(JoinGroupData joinGroupData) {
         this.mJoinGroupData = joinGroupData;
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
