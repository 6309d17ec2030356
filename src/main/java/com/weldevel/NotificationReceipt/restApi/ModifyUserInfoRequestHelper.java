/*
 * Sends changes to a user's information, held in a ModifyUserInfoData, to the same HTTPS host as
 * the login helper. The setter stores the data, getHttpRequestParams returns req= with its Gson
 * JSON percent-encoded as UTF-8, and executeRequest hands the helper and the callback to
 * NRHttpGetRequestExecutor.
 */
package com.weldevel.NotificationReceipt.restApi;

import android.util.Log;

import com.google.gson.Gson;
import com.weldevel.NotificationReceipt.httpUtil.NRHttpGetRequestExecutor;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.ModifyUserInfoData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

public class ModifyUserInfoRequestHelper implements HttpRequestable {

    private final String TAG = "ModifyUserInfoRequestHelper";
    private ModifyUserInfoData mModifyUserInfoData;

    @Override
    public String getHttpRequestParams() throws JSONException, UnsupportedEncodingException {
        // Without this check, Gson would serialize the missing object to the JSON text null
        // instead of failing.
        if(null == mModifyUserInfoData){
            throw new IllegalArgumentException("Need intial request Data first");
        }
        Gson gson = new Gson();
        String params = gson.toJson(mModifyUserInfoData);
        Log.d(TAG, "params:" + params);
        return "req=" + URLEncoder.encode(params, "UTF-8");
    }

    public void setHttpRequestParams(ModifyUserInfoData modifyUserInfoData) {
         this.mModifyUserInfoData = modifyUserInfoData;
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
