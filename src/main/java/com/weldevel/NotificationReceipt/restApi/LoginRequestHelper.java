/*
 * Builds the login request from a LoginData. Unlike the group and message helpers, it targets a
 * different host over HTTPS. The data set through the setter is serialized to JSON and URL-encoded
 * under req, and executeRequest forwards the helper and the callback to NRHttpGetRequestExecutor.
 */
package com.weldevel.NotificationReceipt.restApi;

import android.util.Log;

import com.google.gson.Gson;
import com.weldevel.NotificationReceipt.httpUtil.NRHttpGetRequestExecutor;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.LoginData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

public class LoginRequestHelper implements HttpRequestable {

    private final String TAG = "LoginRequestHelper";
    private LoginData mLoginData;

    /**
     * Takes no arguments. The login data arrives later through setHttpRequestParams, which must
     * run before executeRequest.
     */
    public LoginRequestHelper(){

    }
    @Override
    public String getHttpRequestParams() throws JSONException, UnsupportedEncodingException {
        if(null == mLoginData){
            throw new IllegalArgumentException("Need intial request Data first");
        }
        Gson gson = new Gson();
        String params = gson.toJson(mLoginData);
        // The payload carries login credentials, so only its size is logged
        Log.d(TAG, "params length:" + params.length());
        // The logged length is that of the raw JSON, before percent-encoding makes it longer.
        return "req=" + URLEncoder.encode(params, "UTF-8");
    }

    public void setHttpRequestParams(LoginData loginData) {
        this.mLoginData = loginData;
    }

    @Override
    public String getHttpRequestUrl() {
        return "https://www.notify-app.example/api/do.php";
    }

    @Override
    public void executeRequest(OnHttpResponseCallback onHttpResponseCallback) {
        NRHttpGetRequestExecutor.execute(this, onHttpResponseCallback);
    }
}
