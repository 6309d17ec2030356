/*
 * Stand-in for the push service's client SDK, which no registry serves. It does not reach a push
 * server: startWork answers at once, as the service does after binding, with a RECEIVE broadcast
 * to this app carrying "method_bind", error 0 and the ids of this binding.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		try {
			JSONObject params = new JSONObject();
			params.put("appid", String.valueOf(apiKey));
			params.put("channel_id", UUID.randomUUID().toString());
			params.put("user_id", UUID.randomUUID().toString());
			JSONObject content = new JSONObject();
			content.put("response_params", params);

			Intent intent = new Intent("com.baidu.android.pushservice.action.RECEIVE");
			intent.setPackage(context.getPackageName());
			intent.putExtra("method", "method_bind");
			intent.putExtra("error_msg", 0);
			intent.putExtra("content", content.toString().getBytes());
			context.sendBroadcast(intent);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
