/*
 * Stores the running Application in a static field during onCreate so code without a Context can
 * fetch it.
 */
package com.weldevel.NotificationReceipt;

import android.app.Application;

public class NotificationReceiptApplication extends Application {
	
	private static Application mInstance;

	@Override
	public void onCreate() {
		mInstance = this;
	}
	
	/**
	 * 获取应用程序实例
	 */
	public static Application getApplication() {
		return mInstance;
	}
}
