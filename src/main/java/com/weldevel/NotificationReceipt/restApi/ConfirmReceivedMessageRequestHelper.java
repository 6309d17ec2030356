/*
 * Builds a request that confirms a received message. The caller stores a
 * ConfirmReceivedMessageData through the setter, then executeRequest hands this helper and the
 * callback to NRHttpGetRequestExecutor. The body is the data, turned into JSON by Gson and
 * URL-encoded as the value of the single key req.
 */
package com.weldevel.NotificationReceipt.restApi;

import com.google.gson.Gson;
import com.weldevel.NotificationReceipt.httpUtil.NRHttpGetRequestExecutor;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.ConfirmReceivedMessageData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

public class ConfirmReceivedMessageRequestHelper implements HttpRequestable {

    /**
     * Stays null until the setter runs, and the params method refuses to build a body before then.
     */
    private ConfirmReceivedMessageData mConfirmMessageData;

    @Override
    public String getHttpRequestUrl() {
        return "http://www.school-notice.example/notice/do.php";
    }

    @Override
    public String getHttpRequestParams() throws JSONException, UnsupportedEncodingException {
        if (null == mConfirmMessageData) {
            throw new IllegalArgumentException("Need intial request Data first");
        }
        Gson gson = new Gson();
        String params = gson.toJson(mConfirmMessageData);
        // UTF-8 percent-encoding keeps the JSON punctuation intact inside the form value, so
        // {"id":5} becomes req=%7B%22id%22%3A5%7D.
        return "req=" + URLEncoder.encode(params, "UTF-8");
    }

    public void setHttpRequestParams(ConfirmReceivedMessageData confirmMessageData) {
        this.mConfirmMessageData = confirmMessageData;
    }

    @Override
    public void executeRequest(OnHttpResponseCallback onHttpResponseCallback) {
        NRHttpGetRequestExecutor.execute(this, onHttpResponseCallback);
    }
}
