/*
 * Shows a form where the user types feedback and optional contact details and submits them. A tap
 * on submit checks that the content is not empty. It then copies both fields and the stored user
 * id into the reused GiveFeedbackData and runs GiveFeedBackRequestHelper with an anonymous
 * callback. A progress dialog is shown before the request, and each of the three callback outcomes
 * dismisses it and then shows a toast.
 */
package com.weldevel.NotificationReceipt.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.weldevel.NotificationReceipt.NotificationReceiptPreference;
import com.weldevel.NotificationReceipt.R;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.GiveFeedbackData;
import com.weldevel.NotificationReceipt.restApi.GiveFeedBackRequestHelper;

public class FeedbackActivity extends Activity implements View.OnClickListener {

    private ImageButton mTitleBarBackButton;
    private TextView mTitleBarTitleTextView;

    private Button mSubmitFeedbackButton;
    private EditText mContentEditText;
    private EditText mContactEditText;

    /**
     * One request object is kept for the activity's lifetime, and each submit overwrites its body
     * fields before the helper reads it.
     */
    GiveFeedbackData mRequestData = new GiveFeedbackData();
    GiveFeedBackRequestHelper mRequestHelper = new GiveFeedBackRequestHelper();

    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back_activity_layout);
        initView();
    }

    private void initView() {
        mTitleBarBackButton = (ImageButton) findViewById(R.id.title_bar_back_btn);
        mTitleBarBackButton.setOnClickListener(this);
        mTitleBarTitleTextView = (TextView) findViewById(R.id.title_bar_title);
        mTitleBarTitleTextView.setText("反馈");

        mSubmitFeedbackButton = (Button) findViewById(R.id.submit_feedback_btn);
        mSubmitFeedbackButton.setOnClickListener(this);

        mContentEditText = (EditText) findViewById(R.id.feed_back_content_input);
        mContactEditText = (EditText) findViewById(R.id.contact_info_input);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(id == R.id.title_bar_back_btn){
            onBackPressed();

        }else if(id == R.id.submit_feedback_btn){
            // TextUtils.isEmpty rejects only an empty string, so content made only of spaces is
            // still sent; the contact field is not checked at all.
            if(TextUtils.isEmpty(mContentEditText.getText().toString())){
                Toast.makeText(FeedbackActivity.this,"请给出您的反馈",Toast.LENGTH_SHORT).show();
            }else{
                executeSubmitFeedback();
            }

        }
    }

    private void executeSubmitFeedback() {
        showProgressDialog();
        mRequestData.body.setContent(mContentEditText.getText().toString());
        mRequestData.body.setContactInfo(mContactEditText.getText().toString());
        mRequestData.body.setId(NotificationReceiptPreference.getInstance().getUserId());

        mRequestHelper.setHttpRequestParams(mRequestData);
        mRequestHelper.executeRequest(new OnHttpResponseCallback() {
            @Override
            public void onException() {
                dismissProgressDialog();
                Toast.makeText(getApplicationContext(), R.string.string_request_exception,Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onError(int errCode, String errMsg) {
                dismissProgressDialog();
                Toast.makeText(getApplicationContext(), errMsg,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSucceedWithContent(String content) {
                dismissProgressDialog();
                Toast.makeText(getApplicationContext(), "反馈成功",Toast.LENGTH_SHORT).show();
                // Only the content is cleared after success; the contact text stays for the next
                // submission.
                mContentEditText.setText("");
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the system slide animations on leaving, for both the back key and the title bar
        // back button.
        overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
    }

    private void showProgressDialog() {
        // A new dialog is created on each submit, and the field keeps only the latest one, which
        // is the one dismissProgressDialog closes.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        // Guarded so that a call with no dialog, or with one already dismissed, does nothing.
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }


}
