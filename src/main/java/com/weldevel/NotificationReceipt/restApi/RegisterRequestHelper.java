/*
 * Turns a RegisterData object into the parameters of one API call: setHttpRequestParams stores the
 * data, and executeRequest hands this helper and the response callback to
 * NRHttpGetRequestExecutor. The parameters are the data serialized to JSON by Gson, URL-encoded
 * and sent under the single key req.
 */
package com.weldevel.NotificationReceipt.restApi;

import com.google.gson.Gson;
import com.weldevel.NotificationReceipt.httpUtil.NRHttpGetRequestExecutor;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.RegisterData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

public class RegisterRequestHelper implements HttpRequestable {

    private RegisterData mRegisterData;

    @Override
    public String getHttpRequestParams() throws JSONException, UnsupportedEncodingException   {
        // setHttpRequestParams must be called before this; while the field is null the call ends
        // here with IllegalArgumentException.
        if(mRegisterData == null){
            throw new IllegalArgumentException("Need intial request Data first");
        }
        Gson gson = new Gson();
        String req = gson.toJson(mRegisterData);
        req = "req="+ URLEncoder.encode(req, "UTF-8");
        return req;
    }

    public void setHttpRequestParams(RegisterData registerData) {
        mRegisterData = registerData;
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
