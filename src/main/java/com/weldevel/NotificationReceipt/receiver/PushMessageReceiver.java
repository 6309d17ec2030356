/*
 * Handles three push-service broadcasts: message arrivals, replies to service calls such as bind,
 * and taps on its notifications. A message becomes an in-app broadcast when the screen is unlocked
 * and the app's task is on top, and a system notification otherwise. A successful bind reply
 * yields push user and channel ids, which are saved in preferences before Utils.setPushPara()
 * runs. A tap opens MainTabActivity with the notification's title and content.
 */
package com.weldevel.NotificationReceipt.receiver;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.weldevel.NotificationReceipt.NotificationReceiptApplication;
import com.weldevel.NotificationReceipt.NotificationReceiptPreference;
import com.weldevel.NotificationReceipt.R;
import com.weldevel.NotificationReceipt.model.PushParaData;
import com.weldevel.NotificationReceipt.ui.MainTabActivity;
import com.weldevel.NotificationReceipt.util.Constants;
import com.weldevel.NotificationReceipt.util.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver {
	/** TAG to Log */
	public static final String TAG = PushMessageReceiver.class.getSimpleName();

	/**
	 * These fields are set only by a successful bind reply. appid is only logged, while the other
	 * two are also saved.
	 */
	private String channelid;
	private String userid;
	private String appid;

	/**
	 * 重写BroadcastReceiver中的onReceive方法，BroadContext接收到android系统的广播后，调该方法
	 * 
	 * @param context
	 * @param intent
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// The action string picks the branch, and any other action is ignored. The raw
		// "message_string" payload goes unchanged to showNotification, which expects a JSON object
		// with a "title" key.
		if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.MESSAGE")) {
			String message = intent.getExtras()
					.getString("message_string");
			Log.i(TAG, "onMessage: " + message);
			Log.d(TAG,
					"EXTRA_EXTRA = "
							+ intent.getStringExtra("extra_extra_custom_content"));
			// The in-app path needs both checks to pass; otherwise the message goes to the
			// notification bar. The in-app broadcast carries only its action, with no extras.
			if (!isScreenLocked(NotificationReceiptApplication.getApplication()) && isAppOnForeground()) {
				Intent responseIntent = new Intent();
				responseIntent
						.setAction(Constants.PUSH_MESSAGE_ARRIVED_ACTION);
				NotificationReceiptApplication.getApplication().sendBroadcast(
						responseIntent);
				Log.d(TAG, "foreground");
			} else {
				showNotification(message);
				Log.d(TAG, "background");
			}
		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.RECEIVE")) {
			String method = intent
					.getStringExtra("method");
			// The code is the int extra "error_msg", which defaults to 0 (success) when it is
			// absent. Content that is missing stays "", which then fails JSON parsing and is only
			// logged.
			int errorCode = intent.getIntExtra("error_msg",
					0);
			String content = "";
			if (intent.getByteArrayExtra("content") != null) {
				content = new String(
						intent.getByteArrayExtra("content"));
			}
			// 用户基本操作接口的返回值。
			if ("method_bind".equals(method)) {
				if (errorCode == 0) {
					// 解析返回内容
					try {
						JSONObject jsonContent = new JSONObject(content);
						JSONObject params = jsonContent
								.getJSONObject("response_params");
						appid = params.getString("appid");
						channelid = params.getString("channel_id");
						userid = params.getString("user_id");
						Log.d(TAG, "appid:" + appid + ",channelid" + channelid
								+ ",userid:" + userid);
						// Only the user and channel ids are copied here, so the device type keeps
						// its default from PushParaData.
						PushParaData pushParaData = new PushParaData();
						pushParaData.setPushuserid(userid);
						pushParaData.setPushchannelid(channelid);
						NotificationReceiptPreference.getInstance()
								.savePushPara(pushParaData);
						Utils.setPushPara();
					} catch (JSONException e) {
						Log.e("Bind push", "Parse bind json infos error: " + e);
					}
				} else if (errorCode == 30607) {
					Log.d("Bind Fail", "update channel token-----!");
				}
			}
		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.notification.CLICK")) {
			Log.d(TAG, "intent=" + intent.toUri(0));
			Log.d(TAG, "EXTRA_EXTRA = " + intent.getStringExtra("extra_extra_custom_content"));
			Intent mainTabIntent = new Intent();
			// A receiver's context is not an Activity, and starting an Activity from such a
			// context needs FLAG_ACTIVITY_NEW_TASK.
			mainTabIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mainTabIntent.setClass(context, MainTabActivity.class);

			String title = intent
					.getStringExtra("notification_title");
			mainTabIntent.putExtra("notification_title", title);

			String content = intent
					.getStringExtra("notification_content");
			mainTabIntent.putExtra("notification_content", content);

			context.startActivity(mainTabIntent);
		}
	}

	/**
	 * Returns true only when the top task's top Activity belongs to the application class's Java
	 * package. getRunningTasks(1) asks for that one task, and an empty list yields false.
	 */
	public boolean isAppOnForeground() {
		String packageName = NotificationReceiptApplication.class.getPackage().getName();
		ActivityManager activityManager = (ActivityManager) NotificationReceiptApplication
				.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager
				.getRunningTasks(1);
		Log.d(TAG, "pacageName:" + packageName);
		if (tasksInfo.size() > 0) {
			Log.d(TAG, "top Activity = "
					+ tasksInfo.get(0).topActivity.getPackageName());

			// 应用程序位于堆栈的顶层
			if (packageName.equals(tasksInfo.get(0).topActivity
					.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/** 是否是锁屏状态 */
	public static final boolean isScreenLocked(Context c) {
		KeyguardManager keyguardManager = (KeyguardManager) c
				.getSystemService(Context.KEYGUARD_SERVICE);
		boolean isLocked = keyguardManager.inKeyguardRestrictedInputMode();
		Log.d(TAG, "is locked:" + isLocked);
		return isLocked;
	}

	/**
	 * Shows only the payload's JSON "title", under the app name, and a tap opens MainTabActivity
	 * without extras. A payload that is not JSON, or that lacks "title", posts nothing.
	 */
	private void showNotification(String content) {
		Context context = NotificationReceiptApplication.getApplication();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification();
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// 设置通知的默认参数：默认铃声，默认闪光灯，默认震动
		notification.defaults = Notification.DEFAULT_ALL;
		notification.icon = R.drawable.ic_launcher;
		notification.when = System.currentTimeMillis();
		Intent intent = new Intent(context, MainTabActivity.class);

		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

		try {
			JSONObject jsonContent = new JSONObject(content);
			String messageTitle = jsonContent.getString("title");
			notification
					.setLatestEventInfo(context, context.getResources().getString(R.string.app_name),
							messageTitle, pendingIntent);
			Log.d(TAG, "Notification");
			// Id 0 is reused for every message, so a newer notification replaces the one still
			// showing.
			notificationManager.notify(0, notification);
		} catch (JSONException e){
			e.printStackTrace();
		}
	}
}
