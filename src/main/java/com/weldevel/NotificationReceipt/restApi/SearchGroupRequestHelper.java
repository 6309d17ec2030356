/*
 * Builds the parameters for one API call from a SearchGroupData object stored by
 * setHttpRequestParams, and executeRequest passes this helper with the response callback to
 * NRHttpGetRequestExecutor.
 */
package com.weldevel.NotificationReceipt.restApi;

import com.google.gson.Gson;
import com.weldevel.NotificationReceipt.httpUtil.NRHttpGetRequestExecutor;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.SearchGroupData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

public class SearchGroupRequestHelper implements HttpRequestable {

    /**
     * Kept by reference, so edits made to the stored object after the setter are included in the
     * next call to getHttpRequestParams.
     */
    private SearchGroupData mSearchGroupData;

    public void setHttpRequestParams(SearchGroupData params) {
        mSearchGroupData = params;
    }

    @Override
    public String getHttpRequestUrl() {
        return "https://www.notify-app.example/api/do.php";
    }

    @Override
    public String getHttpRequestParams() throws JSONException, UnsupportedEncodingException {
        if(mSearchGroupData == null){
            throw new IllegalArgumentException("Need intial request Data first");
        }
        Gson gson = new Gson();
        String req = gson.toJson(mSearchGroupData);
        // URLEncoder escapes the JSON as a form value: for example {"a":1} becomes
        // req=%7B%22a%22%3A1%7D, and spaces become plus signs.
        req = "req="+ URLEncoder.encode(req, "UTF-8");
        return req;
    }

    @Override
    public void executeRequest(OnHttpResponseCallback responseCallback) {
        NRHttpGetRequestExecutor.execute(this,responseCallback);
    }
}
