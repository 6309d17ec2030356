/*
 * Collects phone number, name, password with confirmation, school and student number, and
 * registers the user with the server. Each field's text watcher re-runs checkInputValid, so the
 * register button stays disabled until all six fields have text. A click then runs the local phone
 * and password checks before the request is sent. On success, the returned token, a logged-in
 * flag, the phone as user id and the entered profile are stored in the shared preference object,
 * and the main tab screen replaces this one; back, from the system or the title bar, reopens the
 * login-or-register screen.
 */
package com.weldevel.NotificationReceipt.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.weldevel.NotificationReceipt.NotificationReceiptPreference;
import com.weldevel.NotificationReceipt.R;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.MyInfoData;
import com.weldevel.NotificationReceipt.model.RegisterData;
import com.weldevel.NotificationReceipt.model.TokenData;
import com.weldevel.NotificationReceipt.restApi.RegisterRequestHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity implements View.OnClickListener,
		TextWatcher {
	private final String TAG = "RegisterActivity";
	private Button mRegisterButton;
	private ImageButton mTitleBarBackButton;
	
	private EditText mPhoneNoEditText;
	private EditText mNameEditText;
	private EditText mPasswordEditText;
	private EditText mConfirmPasswordEditText;
	private EditText mSchoolEditText;
	private EditText mStudentNoEditText;
	
	/**
	 * Holds the dialog from the latest showProgressDialog call; each of the request's callbacks
	 * dismisses it.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity_layout);
		initView();
	}

	private void initView() {
		TextView titleBanner = (TextView) findViewById(R.id.title_bar_title);
		titleBanner.setText(this.getResources().getString(R.string.app_name_cn));
		
		mPhoneNoEditText = (EditText) findViewById(R.id.register_phone_no_input);
		mPhoneNoEditText.addTextChangedListener(this);
		
		mNameEditText = (EditText) findViewById(R.id.register_name_input);
		mNameEditText.addTextChangedListener(this);
		
		mPasswordEditText = (EditText) findViewById(R.id.register_password_input);
		mPasswordEditText.addTextChangedListener(this);
		
		mConfirmPasswordEditText = (EditText) findViewById(R.id.register_confirm_password_input);
		mConfirmPasswordEditText.addTextChangedListener(this);
		
		mSchoolEditText = (EditText) findViewById(R.id.register_school_input);
		mSchoolEditText.addTextChangedListener(this);
		
		mStudentNoEditText = (EditText) findViewById(R.id.register_student_no_input);
		mStudentNoEditText.addTextChangedListener(this);
		
		mRegisterButton = (Button) findViewById(R.id.register_btn);
		Log.d(TAG, "is null?" + (mRegisterButton == null));
		mRegisterButton.setOnClickListener(this);
		
		mTitleBarBackButton = (ImageButton) findViewById(R.id.title_bar_back_btn);
		mTitleBarBackButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.register_btn:
			register();
			break;
		case R.id.title_bar_back_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void register() {
		// The && stops at the first failing check, so an invalid phone number shows only its own
		// toast and leaves the password fields untouched.
		if (checkPhoneNo() && checkPassword()) {
			RegisterRequestHelper helper = new RegisterRequestHelper();
			RegisterData registerData = new RegisterData();
			registerData.body.setTel(mPhoneNoEditText.getText().toString());
			registerData.body.setPassword(mPasswordEditText.getText().toString());
			registerData.body.setName(mNameEditText.getText().toString());
			registerData.body.setSchool(mSchoolEditText.getText().toString());
			registerData.body.setNum(mStudentNoEditText.getText().toString());
			// The request body uses the text as it is at click time; the profile saved on success
			// reads the fields again later.
			helper.setHttpRequestParams(registerData);
			showProgressDialog();
			helper.executeRequest(new OnHttpResponseCallback() {

				@Override
				public void onException() {
					dismissProgressDialog();
					Toast.makeText(getApplicationContext(), R.string.string_request_exception, Toast.LENGTH_SHORT)
					.show();
				}

				@Override
				public void onError(int code, String message) {
					dismissProgressDialog();
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
					.show();
				}

				@Override
				public void onSucceedWithContent(String content) {
					try {
						Gson gson = new Gson();
						// The body must map onto TokenData. A body Gson cannot parse goes to the
						// catch below before anything is stored.
						TokenData tokenData = gson.fromJson(content, TokenData.class);
						NotificationReceiptPreference.getInstance().setToken(tokenData.getToken());
						NotificationReceiptPreference.getInstance().setIsLogin(true);
						dismissProgressDialog();
						// The profile is rebuilt from the form fields, not from the response, and
						// includes the typed password; the phone number is also stored as the user
						// id.
						MyInfoData myInfoData = new MyInfoData();
						myInfoData.setSchool(mSchoolEditText.getText().toString());
						myInfoData.setName(mNameEditText.getText().toString());
						myInfoData.setNum(mStudentNoEditText.getText().toString());
						myInfoData.setTel(mPhoneNoEditText.getText().toString());
						myInfoData.setPassword(mPasswordEditText.getText().toString());
						NotificationReceiptPreference.getInstance().setUserId(myInfoData.getTel());
						NotificationReceiptPreference.getInstance()
								.saveMyInfo(myInfoData);
						Toast.makeText(getApplicationContext(), R.string.string_register_successfully, Toast.LENGTH_SHORT)
						.show();
						startActivity(new Intent(getApplicationContext(), MainTabActivity.class));
						// finish removes the register screen, so going back from the main screen
						// does not return to it.
						finish();
					} catch (JsonSyntaxException e) {
						dismissProgressDialog();
						Toast.makeText(getApplicationContext(), R.string.string_parse_json_error, Toast.LENGTH_SHORT).show();

					}
				}
			});
		}

	}

	private void showProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.show();
	}

	private void dismissProgressDialog() {
		// The guard lets any callback call this, even when the dialog is already closed.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private boolean checkPhoneNo() {
		// Accepts exactly 11 digits: 1, then 3, 4, 6, 7, 8 or 9 and any digit, or 15 and any digit
		// except 4, then eight more digits. For example, 13912345678 and 15012345678 pass, while
		// 15412345678, 12012345678 and any length other than 11 fail.
		String phoneNoRegex = "^((1[346789][0-9])|(15[^4,\\D]))\\d{8}$";
		boolean isValidNo = false;
		Pattern p = Pattern.compile(phoneNoRegex);
		Matcher m = p.matcher(mPhoneNoEditText.getText().toString());
		if (!m.matches()) {
			Toast.makeText(this, "请输入正确格式的手机号", Toast.LENGTH_SHORT).show();
		} else {
			isValidNo = true;
		}
		return isValidNo;
	}

	private boolean checkPassword() {
		boolean isValidPassword = true;
		// Mismatch is checked first. The minimum of 6 characters is applied only when both entries
		// match, so a short mismatched pair shows just the mismatch toast.
		if (!TextUtils.equals(mPasswordEditText.getText()
				.toString(), mConfirmPasswordEditText.getText().toString())) {
			Toast.makeText(this, R.string.string_password_not_same,
					Toast.LENGTH_SHORT).show();
			isValidPassword = false;
		} else {
			if (mPasswordEditText.getText().toString().length() < 6) {
				Toast.makeText(this, R.string.string_password_too_short,
						Toast.LENGTH_SHORT).show();
				isValidPassword = false;
			}
		}
		if (!isValidPassword) {
			// Clearing the fields fires afterTextChanged, which runs checkInputValid and disables
			// the register button until both passwords are typed again.
			mPasswordEditText.setText("");
			mConfirmPasswordEditText.setText("");
		}
		return isValidPassword;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on resume so the button starts disabled while fields are empty, since the watchers
		// fire only on later edits.
		checkInputValid();
	}

	private void checkInputValid() {
		// Only emptiness is checked here; the format and length rules wait for the click, in
		// checkPhoneNo and checkPassword.
		if (TextUtils.isEmpty(mPasswordEditText.getText().toString())
				|| TextUtils.isEmpty(mNameEditText.getText().toString())
				|| TextUtils
						.isEmpty(mStudentNoEditText.getText().toString())
				|| TextUtils.isEmpty(mConfirmPasswordEditText
						.getText().toString())
				|| TextUtils.isEmpty(mPhoneNoEditText.getText()
						.toString())
				|| TextUtils.isEmpty(mSchoolEditText.getText()
						.toString())) {
			mRegisterButton.setEnabled(false);
		} else {
			mRegisterButton.setEnabled(true);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every edit in any of the six watched fields re-evaluates the button; the other two
		// watcher callbacks are left empty.
		checkInputValid();
	}

	@Override
	public void onBackPressed() {
		// super finishes this activity, then the login-or-register screen is started with a
		// slide-from-left animation.
		super.onBackPressed();
		startActivity(new Intent(this, ShowLoginRegisterActivity.class));
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
