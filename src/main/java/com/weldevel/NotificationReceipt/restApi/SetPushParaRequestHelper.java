/*
 * Serializes a SetPushParaData object with Gson into one URL-encoded req parameter and runs the
 * call through NRHttpGetRequestExecutor with the caller's callback. It uses the same endpoint
 * string as the other request helpers, and only the data type differs.
 */
package com.weldevel.NotificationReceipt.restApi;

import android.util.Log;

import com.google.gson.Gson;
import com.weldevel.NotificationReceipt.httpUtil.NRHttpGetRequestExecutor;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.SetPushParaData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

public class SetPushParaRequestHelper implements HttpRequestable {

    private SetPushParaData mSetPushParaData;
    /**
     * The log tag is taken from the class name, so it follows the class if the class is renamed.
     */
    private final String TAG = SetPushParaRequestHelper.class.getSimpleName();

    @Override
    public String getHttpRequestParams() throws JSONException, UnsupportedEncodingException {
        // Calling this before setHttpRequestParams throws IllegalArgumentException.
        if(mSetPushParaData == null){
            throw new IllegalArgumentException("Need intial request Data first");
        }
        Gson gson = new Gson();
        String req = gson.toJson(mSetPushParaData);
        Log.d(TAG,"params:"+req);
        req = "req="+ URLEncoder.encode(req,"UTF-8");
        return req;
    }

    public void setHttpRequestParams(SetPushParaData params) {
        mSetPushParaData = params;
    }

    @Override
    public String getHttpRequestUrl() {
        return "https://www.notify-app.example/api/do.php";
    }

    @Override
    public void executeRequest(OnHttpResponseCallback responseCallback) {
        NRHttpGetRequestExecutor.execute(this,responseCallback);
    }
}
