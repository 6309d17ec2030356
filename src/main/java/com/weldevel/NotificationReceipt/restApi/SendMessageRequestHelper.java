/*
 * Serializes a SendMessageData object with Gson into one URL-encoded req parameter for the
 * endpoint returned by getHttpRequestUrl, and runs the call through NRHttpGetRequestExecutor with
 * the caller's callback. The data must be set with setHttpRequestParams before the parameters are
 * read.
 */
package com.weldevel.NotificationReceipt.restApi;

import android.util.Log;

import com.google.gson.Gson;
import com.weldevel.NotificationReceipt.httpUtil.NRHttpGetRequestExecutor;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.SendMessageData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

public class SendMessageRequestHelper implements HttpRequestable {

    private SendMessageData mSendMessageData;

    public void setHttpRequestParams(SendMessageData params) {
        mSendMessageData = params;
    }

    @Override
    public String getHttpRequestUrl() {
        return "https://www.notify-app.example/api/do.php";
    }

    @Override
    public String getHttpRequestParams() throws JSONException, UnsupportedEncodingException  {
        if(mSendMessageData == null){
            throw new IllegalArgumentException("Need intial request Data first");
        }
        Gson gson = new Gson();
        String req = gson.toJson(mSendMessageData);
        // Logs the JSON under the tag NRHttp before it is encoded, so the log shows it in readable
        // form.
        Log.d("NRHttp",req);
        req = "req="+ URLEncoder.encode(req,"UTF-8");
        return req;
    }

    @Override
    public void executeRequest(OnHttpResponseCallback responseCallback) {
        NRHttpGetRequestExecutor.execute(this,responseCallback);
    }
}
