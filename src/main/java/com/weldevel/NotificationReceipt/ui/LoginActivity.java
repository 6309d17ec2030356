/*
 * Lets a user sign in with a phone number and password. A click on the login button runs
 * validateInputFormat, and only when it passes does executeLogin send the credentials through
 * LoginRequestHelper while a progress dialog shows. The success callback parses the response body
 * twice: once into TokenData for the token, and once through getMyInfo for the userInfo member. It
 * then stores login state, token, user id and profile in NotificationReceiptPreference, opens
 * MainTabActivity and finishes. Each failure path dismisses the dialog and shows a toast. Back,
 * whether from the title bar or the system, leaves this screen and starts
 * ShowLoginRegisterActivity.
 */
package com.weldevel.NotificationReceipt.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.weldevel.NotificationReceipt.model.LoginData;
import com.weldevel.NotificationReceipt.model.MyInfoData;
import com.weldevel.NotificationReceipt.model.TokenData;
import com.weldevel.NotificationReceipt.restApi.LoginRequestHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener
{
    private static String TAG = "LoginActivity";
    private EditText mPhoneNoEditText;
    private EditText mPasswordEditText;
    private Button mLoginBtn;
    private ImageButton mTitleBarBackButton;
    /**
     * A new dialog is created on each showProgressDialog call, and dismissProgressDialog closes
     * only the one most recently shown.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_layout);
        initView();
    }

    /**
     * Must run after setContentView, since it looks views up in login_activity_layout. The login
     * button and the title bar back button share this activity as their listener, and onClick
     * tells them apart by view id.
     */
    private void initView()
    {
        mPhoneNoEditText = (EditText) findViewById(R.id.login_phone_no_input);
        mPasswordEditText = (EditText) findViewById(R.id.login_password_input);
        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mLoginBtn.setOnClickListener(this);

        TextView titleText = (TextView)findViewById(R.id.title_bar_title);
        titleText.setText(getResources().getString(R.string.app_name_cn));
        mTitleBarBackButton = (ImageButton)findViewById(R.id.title_bar_back_btn);
        mTitleBarBackButton.setOnClickListener(this);
    }

    /**
     * Sends the raw field text with no trimming, so the values sent are exactly the ones
     * validateInputFormat checked. The dialog is shown before the request starts, and the
     * exception, error, success and parse-failure paths each dismiss it.
     */
    public void executeLogin()
    {
        LoginRequestHelper requestHelper = new LoginRequestHelper();
        LoginData data = new LoginData();
        data.body.setTel(mPhoneNoEditText.getText().toString());
        data.body.setPassword(mPasswordEditText.getText().toString());
        requestHelper.setHttpRequestParams(data);
        showProgressDialog();
        Log.d(TAG,"executeLogin");
        requestHelper.executeRequest(new OnHttpResponseCallback() {
            @Override
            public void onException() {
                dismissProgressDialog();
                Toast.makeText(getApplicationContext(),R.string.string_request_exception, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int statusCode, String content) {
                dismissProgressDialog();
                // The response body passed to onError is shown to the user directly as the toast
                // text.
                Toast.makeText(getApplicationContext(),content, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSucceedWithContent(String content) {
                try {
                    // The same response body is read here as TokenData and again by getMyInfo for
                    // its userInfo member.
                    TokenData tokenData = new Gson().fromJson(content,TokenData.class);
                    // getMyInfo catches its own JSON errors, so a missing or malformed userInfo
                    // only shows a toast and login still completes. A null userInfo throws out of
                    // it, before the login is saved.
                    getMyInfo(content);
                    NotificationReceiptPreference.getInstance().setIsLogin(true);
                    NotificationReceiptPreference.getInstance().setToken(tokenData.getToken());
                    dismissProgressDialog();
                    Toast.makeText(LoginActivity.this,R.string.string_login_successfully,Toast.LENGTH_SHORT).show();
                    // Finishing after starting MainTabActivity takes the login screen off the back
                    // stack, so back from the tabs does not return here.
                    startActivity(new Intent(getApplicationContext(),MainTabActivity.class));
                    finish();
                }
                catch (Exception e) {
                    dismissProgressDialog();
                    Toast.makeText(getApplicationContext(),R.string.string_parse_json_error, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Pulls the userInfo member out as a JSON string with org.json, then maps that string to
     * MyInfoData with Gson. The profile's phone number becomes the stored user id, and the whole
     * object is saved.
     */
    public void getMyInfo(String str)
    {
        try{
            JSONObject jsonObject = new JSONObject(str);
            String myInfoStr = jsonObject.get("userInfo").toString();
            Log.d(TAG,"myInfoStr received");
            MyInfoData data = new Gson().fromJson(myInfoStr,MyInfoData.class);
            Log.d(TAG,"name:" + data.getName() + ",tel" + data.getTel() + ",school:" + data.getSchool() + ",num" + data.getNum());
            NotificationReceiptPreference.getInstance().setUserId(data.getTel());
            NotificationReceiptPreference.getInstance().saveMyInfo(data);
        }
        catch(JsonSyntaxException e)
        {
            Toast.makeText(getApplicationContext(),R.string.string_parse_json_error,Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),R.string.string_parse_json_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void showProgressDialog()
    {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.show();
    }

    private void dismissProgressDialog()
    {
        if (mProgressDialog != null && mProgressDialog.isShowing())
        {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Checks in order: empty phone, then empty password, then the phone pattern. It stops at the
     * first failure and shows one toast for it, so an empty phone with an empty password reports
     * only the phone. Beyond being non-empty, the password is not checked.
     */
    private boolean validateInputFormat()
    {
        boolean isValid = false;
        String phoneNo = mPhoneNoEditText.getText().toString();
        String passWord = mPasswordEditText.getText().toString();
        if (TextUtils.isEmpty(phoneNo))
        {
            Toast.makeText(this,"请输入手机号",Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isEmpty(passWord))
        {
            Toast.makeText(this,"请输入密码",Toast.LENGTH_SHORT).show();
        }
        else
        {
            // 11-digit mobile number starting with 13x, 14x, 15x (not 154), 16x, 17x, 18x or 19x
            Pattern pattern = Pattern.compile("^((1[346789][0-9])|(15[^4,\\D]))\\d{8}$");
            // For example, 13812345678 matches. 15412345678 fails because 4 is excluded as the
            // third digit after 15. A ten-digit number fails because eight digits must follow the
            // three-digit prefix.
            Matcher matcher = pattern.matcher(phoneNo);
            if (!matcher.matches())
            {
                Toast.makeText(this,"请输入正确格式的手机号",Toast.LENGTH_SHORT).show();
            }
            else
            {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * The login button only reaches executeLogin when validation passes. A failed check has
     * already shown its own toast.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.login_btn:
                if (validateInputFormat())
                {
                    executeLogin();
                }
                break;
            case R.id.title_bar_back_btn:
                onBackPressed();
                break;
        }
    }

    /**
     * super finishes this activity, then ShowLoginRegisterActivity is started with a left-slide
     * transition. The title bar back button routes here too, so both exits behave the same.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        startActivity(new Intent(this,ShowLoginRegisterActivity.class));
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
