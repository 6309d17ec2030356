/*
 * Static helpers for formatting timestamps, broadcasting a restart request to the push service,
 * reading a string from the app's manifest meta-data, and sending the stored push parameters to
 * the server.
 */
package com.weldevel.NotificationReceipt.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.weldevel.NotificationReceipt.NotificationReceiptApplication;
import com.weldevel.NotificationReceipt.NotificationReceiptPreference;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.PushParaData;
import com.weldevel.NotificationReceipt.model.SetPushParaData;
import com.weldevel.NotificationReceipt.restApi.SetPushParaRequestHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils
{
    @SuppressLint("SimpleDateFormat")
    public static String getEsFormatDateTime(long timeStamp){

        // A new SimpleDateFormat is created on each call because the class is not thread-safe, so
        // one shared instance would be risky. The date uses the device's default time zone; for
        // example, 0 formats as "1970-01-01 00:00" in UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(new Date(timeStamp));
    }

    @SuppressLint("SimpleDateFormat")
    public static String getEsFormatDateTimeFromStr(String timeStamp){

        // Long.parseLong throws NumberFormatException on null or non-numeric input. For example,
        // "60000" is 60000 ms, which is "1970-01-01 00:01" in UTC.
        long timeStampLong = Long.parseLong(timeStamp);
        return getEsFormatDateTime(timeStampLong);
    }

    public static void sendRestartPushServiceBroadcast()
    {
        // An implicit broadcast sent through the application context, so any receiver registered
        // for RESTART_PUSH_SERVICE_ACTION gets it.
        Intent intent = new Intent();
        intent.setAction(Constants.RESTART_PUSH_SERVICE_ACTION);
        NotificationReceiptApplication.getApplication().sendBroadcast(intent);
    }

    /**
     * Returns null when the context or key is null, the package lookup fails, the app has no
     * meta-data, or the key is absent. Bundle.getString also returns null when the stored value is
     * not a String, such as a numeric meta-data entry.
     */
    public static String getMetaValue(Context context, String metaKey) {
        Bundle metaData = null;
        String apiKey = null;
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                apiKey = metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return apiKey;
    }

    /**
     * Reads the stored push parameters and posts them to the server wrapped as the body of a
     * SetPushParaData request. A successful response is ignored and failures are only logged, so
     * callers get no result back.
     */
    public static void setPushPara()
    {
        PushParaData pushParaData = NotificationReceiptPreference.getInstance().getPushParaData();

        if(pushParaData == null)
        {
            Log.d("Util","pushParaData is null");
            return;
        }

        SetPushParaData setPushParaData = new SetPushParaData();
        setPushParaData.setBody(pushParaData);

        SetPushParaRequestHelper setPushParaRequestHelper = new SetPushParaRequestHelper();
        setPushParaRequestHelper.setHttpRequestParams(setPushParaData);
        setPushParaRequestHelper.executeRequest(new OnHttpResponseCallback() {
            @Override
            public void onSucceedWithContent(String content) {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.d("Util","Set push para data error");
            }

            @Override
            public void onException() {
                Log.d("Util","Set push para data exception");
            }
        });
    }
}
