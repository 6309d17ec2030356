/*
 * Lets the user edit one profile field, chosen by the integer extra "name", which holds the id of
 * the settings row that was tapped, and sends the whole profile to the server. initData copies the
 * stored profile from NotificationReceiptPreference into mRequestData, so fields the user does not
 * edit are resent with their current values. initView then sets the title, hint, input type and
 * confirm-field visibility for the chosen row. On submit, setData checks the entry and writes it
 * into the request, executeSubmitChanges posts the request, and on success the request values
 * become the stored profile.
 */
package com.weldevel.NotificationReceipt.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.weldevel.NotificationReceipt.NotificationReceiptPreference;
import com.weldevel.NotificationReceipt.R;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.ModifyUserInfoData;
import com.weldevel.NotificationReceipt.model.MyInfoData;
import com.weldevel.NotificationReceipt.restApi.ModifyUserInfoRequestHelper;

/**
 * Modify the setting item. Those items includes UserName, School, Number, Phone and Password
 *
 */
public class SetSettingItemActivity extends Activity implements View.OnClickListener {

	private final String TAG = "SetSettingItemActivity";

	/**
	 * Title bar
	 */
	private ImageButton mTitleBarBackButton;

	/**
	 * Title bar
	 */
	private TextView mTitleBarTitleTextView;

	/**
	 * The setting input
	 */
	private EditText mSettingValueInput;

	/**
	 * Only for password
	 */
	private EditText mConfirmPasswordInput;

	/**
	 * Submit button
	 */
	private Button mSubmitButton;

	/**
	 * Setting name
	 */
	private int mSettingName;

	/**
	 * Progress bar
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Request data
	 */
	private ModifyUserInfoData mRequestData = new ModifyUserInfoData();

	/**
	 * Connection
	 */
	private ModifyUserInfoRequestHelper mRequestHelper = new ModifyUserInfoRequestHelper();

	/**
	 * Original user information
	 */
	MyInfoData mMyInfoData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_setting_item_activity_layout);
		// initData must run first, because initView reads mMyInfoData to prefill the input.
		initData();
		initView();
	}

	/**
	 * Init data
	 */
	private void initData() {
		// Without the extra this is -1, and no switch case in the class matches it. The input then
		// starts empty with no title, and any non-empty entry submits the stored profile
		// unchanged.
		mSettingName = getIntent().getIntExtra("name", -1);
		mMyInfoData = NotificationReceiptPreference.getInstance().getMyInfo();
		// All five fields are seeded so the request always carries the full profile; setData later
		// replaces only the one being edited.
		mRequestData.body.setName(mMyInfoData.getName());
		mRequestData.body.setTel(mMyInfoData.getTel());
		mRequestData.body.setNum(mMyInfoData.getNum());
		mRequestData.body.setSchool(mMyInfoData.getSchool());
		// The stored password is seeded too, so an edit to any other field resends the current
		// password.
		mRequestData.body.setPwd(mMyInfoData.getPassword());
	}

	/**
	 * Init the view
	 */
	private void initView() {
		mTitleBarBackButton = (ImageButton) findViewById(R.id.title_bar_back_btn);
		mTitleBarBackButton.setOnClickListener(this);
		mTitleBarTitleTextView = (TextView) findViewById(R.id.title_bar_title);
		mSettingValueInput = (EditText) findViewById(R.id.setting_input);
		mConfirmPasswordInput = (EditText) findViewById(R.id.confirm_password);
		// The confirm field stays hidden unless the password case below shows it.
		mConfirmPasswordInput.setVisibility(View.GONE);

		mSubmitButton = (Button) findViewById(R.id.submit_changes_btn);
		mSubmitButton.setOnClickListener(this);

		// Each case sets the title and hint for its field, prefills the current value, and picks
		// the keyboard through the input type.
		switch (mSettingName) {
		case R.id.user_name_row:
			mTitleBarTitleTextView.setText("修改姓名");
			mSettingValueInput.setHint("姓名：");
			mSettingValueInput.setText(mMyInfoData.getName());
			mSettingValueInput.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		case R.id.num_row:
			mTitleBarTitleTextView.setText("修改学号");
			mSettingValueInput.setHint("学号：");
			mSettingValueInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			mSettingValueInput.setText(mMyInfoData.getNum());
			break;
		case R.id.school_row:
			mTitleBarTitleTextView.setText("修改学校");
			mSettingValueInput.setHint("学校：");
			mSettingValueInput.setInputType(InputType.TYPE_CLASS_TEXT);
			mSettingValueInput.setText(mMyInfoData.getSchool());
			break;
		case R.id.tel_row:
			mTitleBarTitleTextView.setText("修改手机号");
			mSettingValueInput.setHint("手机号：");
			mSettingValueInput.setText(mMyInfoData.getTel());
			mSettingValueInput.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		// Unlike the other cases, the password input is not prefilled. This case then falls into
		// default, which only breaks.
		case R.id.password_row:
			mTitleBarTitleTextView.setText("修改密码");
			mSettingValueInput.setHint("新密码：");
			mSettingValueInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			mConfirmPasswordInput.setVisibility(View.VISIBLE);
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back_btn:
			onBackPressed();
			break;
		case R.id.submit_changes_btn:
			Log.d(TAG, "submit clicked");
			// The request is sent only when setData accepts the input; on rejection it has already
			// shown a toast.
			if (setData()) {
				executeSubmitChanges();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Save the modify information to mRequestData
	 *
	 * @return for some information, check it before saving
	 */
	private boolean setData() {

		// Stays false on empty input, so nothing is submitted.
		boolean rst = false;

		if (TextUtils.isEmpty(mSettingValueInput.getText().toString())) {
			Toast.makeText(this, "输入为空", Toast.LENGTH_SHORT).show();
		} else {
			rst = true;
			switch (mSettingName) {
			case R.id.user_name_row:
				mRequestData.body.setName(mSettingValueInput.getText().toString());
				break;
			case R.id.num_row:
				mRequestData.body.setNum(mSettingValueInput.getText().toString());
				break;
			case R.id.school_row:
				mRequestData.body.setSchool(mSettingValueInput.getText().toString());
				break;
			case R.id.tel_row:
				mRequestData.body.setTel(mSettingValueInput.getText().toString());
				break;
			case R.id.password_row:
				// When the check fails, checkPassword has already cleared both inputs, so the next
				// line stores an empty password. It is not sent, because rst is false, and any
				// later submit must pass the checks again, which rewrites it.
				rst = checkPassword();
				mRequestData.body.setPwd(mSettingValueInput.getText().toString());
			default:
				break;
			}
		}
		return rst;
	}

	/**
	 * Check the password and password confirm
	 *
	 * @return true if they are ensured, else false
	 */
	private boolean checkPassword() {
		// Every check runs, so more than one toast can appear for one submit.
		boolean rst = true;
		// setData already ensured the new password is non-empty. An empty confirm therefore also
		// fails the equality test below, and both messages show: for example "abc123" against ""
		// gives two toasts.
		if (TextUtils.isEmpty(mConfirmPasswordInput.getText().toString())) {
			Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT).show();
			rst = false;
		}

		if (!TextUtils.equals(mSettingValueInput.getText().toString(), mConfirmPasswordInput
				.getText().toString())) {
			Toast.makeText(this, R.string.string_password_not_same, Toast.LENGTH_SHORT).show();
			rst = false;
		} else if (mSettingValueInput.getText().toString().length() < 6) {
			Toast.makeText(this, R.string.string_password_too_short, Toast.LENGTH_SHORT).show();
			rst = false;
		}

		// On any failure both inputs are wiped, so the user retypes the pair.
		if (!rst) {
			mSettingValueInput.setText("");
			mConfirmPasswordInput.setText("");
		}

		return rst;
	}

	/**
	 * For the modify request
	 */
	private void executeSubmitChanges() {
		// Parameters are set again on each submit, so the helper gets the latest mRequestData.
		mRequestHelper.setHttpRequestParams(mRequestData);

		mRequestHelper.executeRequest(new OnHttpResponseCallback() {

			@Override
			public void onException() {
				dismissProgressDialog();
				Toast.makeText(getApplicationContext(), R.string.string_request_exception,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(int code, String error) {
				dismissProgressDialog();
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSucceedWithContent(String data) {
				// The stored profile is rebuilt from the request rather than the reply content.
				// The request holds all five fields as sent.
				MyInfoData myInfo = new MyInfoData();
				myInfo.setPassword(mRequestData.body.getPwd());
				myInfo.setTel(mRequestData.body.getTel());
				myInfo.setName(mRequestData.body.getName());
				myInfo.setSchool(mRequestData.body.getSchool());
				myInfo.setNum(mRequestData.body.getNum());
				// The next time this screen opens, initData reads this saved profile.
				NotificationReceiptPreference.getInstance().saveMyInfo(myInfo);
				dismissProgressDialog();
				Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super so the slide animation applies to leaving this screen.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	private void showProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.show();
	}

	private void dismissProgressDialog() {
		// Returns without effect when no dialog was created or it is already hidden.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
