/*
 * Requests the list of enclosure links described by a GetEnclosureLinkListData. It follows the
 * same flow as the other helpers in this package: set the data, then call executeRequest, which
 * hands this helper and the callback to NRHttpGetRequestExecutor. The body is the Gson JSON of the
 * data, URL-encoded as the req value.
 */
package com.weldevel.NotificationReceipt.restApi;

import android.util.Log;

import com.google.gson.Gson;
import com.weldevel.NotificationReceipt.httpUtil.NRHttpGetRequestExecutor;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.GetEnclosureLinkListData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

public class GetEnclosureLinkListHttpHelper implements HttpRequestable {
    private final String TAG = "GetEnclosureLinkListHttpHelper";
    private GetEnclosureLinkListData mGetEnclosureLinkListData;


    @Override
    public String getHttpRequestUrl() {
        return "http://www.school-notice.example/notice/do.php";
    }

    public void setHttpRequestParams(GetEnclosureLinkListData getEnclosureLinkListData){
            this.mGetEnclosureLinkListData = getEnclosureLinkListData;
    }

    @Override
    public String getHttpRequestParams() throws JSONException, UnsupportedEncodingException {
        if(null == mGetEnclosureLinkListData){
            throw new IllegalArgumentException("Need intial request Data first");
        }
        Gson gson = new Gson();
        // A new Gson with default settings is used, so fields that hold null are left out of the
        // JSON rather than sent as null.
        String params = gson.toJson(mGetEnclosureLinkListData);
        Log.d(TAG, "params:" + params);
        return "req=" + URLEncoder.encode(params, "UTF-8");
    }

    @Override
    public void executeRequest(OnHttpResponseCallback onHttpResponseCallback) {
        NRHttpGetRequestExecutor.execute(this, onHttpResponseCallback);
    }
}
