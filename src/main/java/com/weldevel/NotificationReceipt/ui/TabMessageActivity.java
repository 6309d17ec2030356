/*
 * Shows received and sent message lists as two tabs, each hosting its own activity through the
 * ActivityGroup's local activity manager. Two radio buttons switch between them by tab tag.
 * initTabHost must run before initRadio, because checking the received radio calls
 * onCheckedChanged, which uses mTabHost.
 */
package com.weldevel.NotificationReceipt.ui;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.weldevel.NotificationReceipt.R;

public class TabMessageActivity extends ActivityGroup implements CompoundButton.OnCheckedChangeListener{

	TabHost mTabHost;
	private RadioButton mReceivedRadio;
	private RadioButton mSentRadio;
	private final String RECEIVED_MESSAGE_TAB_TAG = "message_type_received";
	private final String SENT_MESSAGE_TAB_TAG = "message_type_sent";
	private final String TAG = "TabMessageActivity";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_message_layout);
		initTabHost();
		initRadio();
	}

	public void initRadio() {
		mReceivedRadio = (RadioButton) findViewById(R.id.received_radio_button);
		mReceivedRadio.setOnCheckedChangeListener(this);

		mSentRadio = (RadioButton) findViewById(R.id.sent_radio_button);
		mSentRadio.setOnCheckedChangeListener(this);
		// This call triggers onCheckedChanged, which selects the received tab at start.
		mReceivedRadio.setChecked(true);
	}

	public void initTabHost() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// Tabs whose content is an Intent need setup with the local activity manager.
		mTabHost.setup(getLocalActivityManager());
		mTabHost.addTab(mTabHost
				.newTabSpec(RECEIVED_MESSAGE_TAB_TAG)
				.setIndicator(getResources().getString(R.string.message_type_received))
				.setContent(new Intent(this, ReceivedMessageListActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec(SENT_MESSAGE_TAB_TAG)
				.setIndicator(getResources().getString(R.string.message_type_sent))
				.setContent(new Intent(this, SentMessageListActivity.class)));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a button becoming checked selects a tab; calls for a button being unchecked return
		// here.
		if (!isChecked) {
			return;
		}
		int id = buttonView.getId();
		Log.d(TAG, "checkedchanged");
		switch (id) {
		case R.id.received_radio_button:
			// These tags must match the ones given to addTab in initTabHost.
			mTabHost.setCurrentTabByTag(RECEIVED_MESSAGE_TAB_TAG);
			break;
		case R.id.sent_radio_button:
			mTabHost.setCurrentTabByTag(SENT_MESSAGE_TAB_TAG);
			break;
		default:
			break;
		}

	}
}
