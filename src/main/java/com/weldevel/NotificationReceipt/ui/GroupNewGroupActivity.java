/*
 * A form for creating a group from a name, an optional verification toggle and a verification
 * code. The toggle enables or disables the code field, and onResume empties and disables that
 * field whenever the toggle is off. On submit, validateInput requires a name, and requires a code
 * only when the toggle is on. The create request is then sent with a progress dialog showing;
 * success shows a toast and leaves the screen, while failure dismisses the dialog and shows the
 * error.
 */
package com.weldevel.NotificationReceipt.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.weldevel.NotificationReceipt.R;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.CreateGroupData;
import com.weldevel.NotificationReceipt.restApi.CreateGroupRequestHelper;

public class GroupNewGroupActivity extends Activity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	ToggleButton mIsVerifyToggleButton;
	Button mSubmitNewGroupButton;
	EditText mVerificationCodeEditText;
	EditText mGroupNameEditText;
	ImageButton mBackButton;
	TextView mTitleBarTitleTextView;
	ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_new_group_activity_layout);
		initView();
	}

	public void initView() {
		// findViewById
		mGroupNameEditText = (EditText) findViewById(R.id.group_name_input);
		mIsVerifyToggleButton = (ToggleButton) findViewById(R.id.is_verify_choose);
		mTitleBarTitleTextView = (TextView) findViewById(R.id.title_bar_title);
		mVerificationCodeEditText = (EditText) findViewById(R.id.verification_code_input);
		mSubmitNewGroupButton = (Button) findViewById(R.id.submit_new_group_button);
		mBackButton = (ImageButton) findViewById(R.id.title_bar_back_btn);
		mTitleBarTitleTextView.setText("创建群组");
		// setOnClickListener
		mBackButton.setOnClickListener(this);
		mSubmitNewGroupButton.setOnClickListener(this);
		mIsVerifyToggleButton.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_bar_back_btn:
			onBackPressed();
			break;
		case R.id.submit_new_group_button:
			if (validateInput()) {
				executeNewGroup();
			}
			break;
		default:
			break;
		}
	}


	private boolean validateInput() {
		// Checks run in order, and only the first failure shows a toast. An empty name is reported
		// even when the code is also missing.
		boolean valid = false;
		if (TextUtils.isEmpty(mGroupNameEditText.getText().toString())) {
			Toast.makeText(this, "请输入群组名", Toast.LENGTH_SHORT).show();
		} else if (mIsVerifyToggleButton.isChecked()
				&& TextUtils.isEmpty(mVerificationCodeEditText.getText()
						.toString())) {
			Toast.makeText(this, "请设置验证码", Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}

	private void executeNewGroup() {
		// The dialog holds the form until the reply, so a second tap cannot create the group twice.
		showProgressDialog();
		CreateGroupRequestHelper requestHelper = new CreateGroupRequestHelper();
		CreateGroupData requestData = new CreateGroupData();
		requestData.body.setName(mGroupNameEditText.getText().toString());
		// The toggle state is sent as 1 when checked and 0 when not.
		requestData.body.setVerify(mIsVerifyToggleButton.isChecked() ? 1 : 0);
		// The code text is sent whatever the toggle state; only the verify flag records whether it
		// applies.
		requestData.body.setCaptcha(mVerificationCodeEditText.getText()
				.toString());
		requestHelper.setHttpRequestParams(requestData);
		requestHelper.executeRequest(new OnHttpResponseCallback() {
			@Override
			public void onException() {
				dismissProgressDialog();
				Toast.makeText(getApplicationContext(),
						R.string.string_request_exception, Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onError(int errorCode, String errorString) {
				dismissProgressDialog();
				Toast.makeText(getApplicationContext(), errorString,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSucceedWithContent(String responseString) {
				// The group name is read from the field again at reply time to fill the success
				// message.
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.string_new_group_successfully,
								mGroupNameEditText.getText().toString()),
						Toast.LENGTH_SHORT).show();
				// Leaves through the same slide-out transition as the back button.
				onBackPressed();
				dismissProgressDialog();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs on first start, so the code field begins empty and disabled unless the
		// toggle is already checked.
		if (!mIsVerifyToggleButton.isChecked()) {
			mVerificationCodeEditText.setText("");
			mVerificationCodeEditText.setEnabled(false);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean check) {
		// Keeps the code field's enabled state matched to the toggle after every change.
		if (check) {
			mVerificationCodeEditText.setEnabled(true);
		} else {
			mVerificationCodeEditText.setEnabled(false);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	private void showProgressDialog() {
		// A new dialog is created on every call, and any earlier one is not dismissed here.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.show();
	}

	private void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
