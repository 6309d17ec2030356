package com.weldevel.NotificationReceipt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.weldevel.NotificationReceipt.NotificationReceiptPreference;
import com.weldevel.NotificationReceipt.R;

/**
 * Chooser between logging in and registering. A user who is still logged in goes straight to the
 * main tabs.
 */
public class ShowLoginRegisterActivity extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (NotificationReceiptPreference.getInstance().isLogin()) {
			startActivity(new Intent(this, MainTabActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.loading_page);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.register_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.register_btn:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		default:
			break;
		}
		// Login and register start this screen again when the user backs out of them.
		finish();
	}
}
