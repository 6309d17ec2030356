/*
 * Asks for the members of a group. The caller fills a GetGroupMembersData, passes it to the
 * setter, then calls executeRequest with a callback. This helper supplies the endpoint and a req=
 * body that holds the data as URL-encoded JSON.
 */
package com.weldevel.NotificationReceipt.restApi;

import com.google.gson.Gson;
import com.weldevel.NotificationReceipt.httpUtil.NRHttpGetRequestExecutor;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.GetGroupMembersData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

public class GetGroupMembersRequestHelper implements HttpRequestable {

    private final String TAG = "GetGroupMembersRequestHelper";
    private GetGroupMembersData mGetGroupMembersData;

    @Override
    public String getHttpRequestUrl() {
        return "http://www.school-notice.example/notice/do.php";
    }

    @Override
    public String getHttpRequestParams() throws JSONException, UnsupportedEncodingException {
        if(null == mGetGroupMembersData){
            throw new IllegalArgumentException("Need intial request Data first");
        }
        Gson gson = new Gson();
        String params = gson.toJson(mGetGroupMembersData);
        // With the charset name UTF-8 this encode call cannot throw UnsupportedEncodingException
        // in practice, since every Java platform supports UTF-8. The throws clause comes from the
        // interface.
        return "req=" + URLEncoder.encode(params, "UTF-8");
    }

    public void setHttpRequestParams(GetGroupMembersData getGroupMembersData){
          this.mGetGroupMembersData = getGroupMembersData;
    }

    @Override
    public void executeRequest(OnHttpResponseCallback onHttpResponseCallback) {
         NRHttpGetRequestExecutor.execute(this, onHttpResponseCallback);
    }
}
