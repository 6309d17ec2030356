/*
 * Shows a static about page; the title bar's back button and the system back key both leave it
 * with a slide animation.
 */
package com.weldevel.NotificationReceipt.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldevel.NotificationReceipt.R;

public class AboutUsActivity extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_activity_layout);
		((TextView) findViewById(R.id.title_bar_title)).setText(R.string.about_us);
		findViewById(R.id.title_bar_back_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Routes the title bar button through onBackPressed so both exits share one transition.
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed has finished the activity, replacing the default exit
		// transition with slides.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
