/*
 * Prepares the request that removes a user from a group. Gson turns the DeleteUserFromGroupData
 * set by the caller into JSON, which is logged at debug level, percent-encoded as UTF-8 and
 * prefixed with req=. executeRequest passes the helper itself to NRHttpGetRequestExecutor, so the
 * executor can reach the URL and body through HttpRequestable.
 */
package com.weldevel.NotificationReceipt.restApi;

import android.util.Log;

import com.google.gson.Gson;
import com.weldevel.NotificationReceipt.httpUtil.NRHttpGetRequestExecutor;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.DeleteUserFromGroupData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

public class DeleteUserFromGroupRequestHelper implements HttpRequestable {

    private final String TAG = "DeleteUserFromGroupRequestHelper";
    private DeleteUserFromGroupData mDeleteUserFromGroupData;

    @Override
    public String getHttpRequestParams() throws JSONException, UnsupportedEncodingException {
        // The check runs each time the body is built, so calling the setter again with null undoes
        // an earlier setup.
        if(null == mDeleteUserFromGroupData){
            throw new IllegalArgumentException("Need intial request Data first");
        }
        Gson gson = new Gson();
        String params = gson.toJson(mDeleteUserFromGroupData);
        Log.d(TAG, "params:" + params);
        // Spaces in string fields become +, and quotes and braces become %22, %7B and %7D.
        return "req=" + URLEncoder.encode(params, "UTF-8");
    }


    public void setHttpRequestParams(DeleteUserFromGroupData deleteUserFromGroupData) {
        this.mDeleteUserFromGroupData = deleteUserFromGroupData;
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
