/*
 * Turns a CreateGroupData into a req= form parameter for creating a group and sends it through
 * NRHttpGetRequestExecutor with the caller's callback. The setter must run before executeRequest,
 * because the body is computed from the stored data and there is no default.
 */
package com.weldevel.NotificationReceipt.restApi;

import android.util.Log;

import com.google.gson.Gson;
import com.weldevel.NotificationReceipt.httpUtil.NRHttpGetRequestExecutor;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.CreateGroupData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

public class CreateGroupRequestHelper implements  HttpRequestable {

    private final String TAG = "CreateGroupRequestHelper";
    private CreateGroupData mCreateGroupData;


    @Override
    public String getHttpRequestUrl() {
        return "http://www.school-notice.example/notice/do.php";
    }

    /**
     * Keeps a reference, not a copy, so changes made to the object before the body is built appear
     * in the JSON.
     */
    public void setHttpRequestParams(CreateGroupData createGroupData){
        this.mCreateGroupData = createGroupData;
    }

    @Override
    public String getHttpRequestParams() throws JSONException, UnsupportedEncodingException {

        if(null == mCreateGroupData){
            // Reached when the setter was never called or was given null.
            throw new IllegalArgumentException("Need intial request Data first");
        }
        Gson gson = new Gson();
        String params = gson.toJson(mCreateGroupData);
        Log.d(TAG, "parmas:" + params);
        return "req=" + URLEncoder.encode(params, "UTF-8");
    }

    @Override
    public void executeRequest(OnHttpResponseCallback onHttpResponseCallback) {
        NRHttpGetRequestExecutor.execute(this, onHttpResponseCallback);
    }
}
