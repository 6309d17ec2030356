/*
 * Shows one received message. initView reads the message id, confirmed flag and group name from
 * the launching Intent and sets the confirm button's state. initData then fetches the message
 * detail and fills in the content, time and an optional attachment row. The confirm button sends a
 * confirmation for the same id; on success it switches to the confirmed image and disables itself.
 * The fetched detail is kept in a field so the download button can later open its attachment
 * address.
 */
package com.weldevel.NotificationReceipt.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.weldevel.NotificationReceipt.R;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.ConfirmReceivedMessageData;
import com.weldevel.NotificationReceipt.model.GetMessageDetailData;
import com.weldevel.NotificationReceipt.model.MessageType;
import com.weldevel.NotificationReceipt.model.ReceivedMessageDetailData;
import com.weldevel.NotificationReceipt.restApi.ConfirmReceivedMessageRequestHelper;
import com.weldevel.NotificationReceipt.restApi.GetMessageDetailRequestHelper;

public class ReceivedMessageDetailActivity extends Activity implements View.OnClickListener
{
    /**
     * Read from the id extra. It is -1 when the launching Intent has none, and whatever value it
     * holds is sent by both the detail and confirm requests.
     */
    private int mMessageId;
    private ImageButton mTitleBarBackButton;
    private TextView mTitleBarTitleTextView;
    private TextView mGroupTextView;
    private TextView mContentTextView;
    private TextView mTimeTextView;
    private TextView mAttachmentTextView;
    private ImageButton mConfirmButton;
    private Button mDownloadAttachmentButton;
    private RelativeLayout mAttachmentLayout;
    private String mGroup;
    private ProgressDialog mProgressDialog;
    private ReceivedMessageDetailData mReceivedMessageData;
    /**
     * Taken from the launching Intent. It only decides the confirm button's first image and
     * enabled state, and is not changed after a successful confirm.
     */
    private boolean mIsConfirm = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.received_message_detail_layout);
        initView();
        initData();
    }

    /**
     * Must run before initData, because initData sends the mMessageId read here.
     */
    public void initView()
    {
        Intent intent = this.getIntent();
        mMessageId = intent.getIntExtra("id",-1);
        mIsConfirm = intent.getBooleanExtra("isConfirm",false);
        mGroup = intent.getStringExtra("group");
        mTitleBarBackButton = (ImageButton)findViewById(R.id.title_bar_back_btn);
        mTitleBarTitleTextView = (TextView)findViewById(R.id.title_bar_title);
        mTitleBarTitleTextView.setText(getResources().getString(R.string.message_received_message_detail_title));
        mTitleBarBackButton.setOnClickListener(this);
        mGroupTextView = (TextView)findViewById(R.id.message_group_text);
        mGroupTextView.setText(mGroup);
        mContentTextView = (TextView)findViewById(R.id.message_content_text);
        mTimeTextView = (TextView)findViewById(R.id.message_create_time_text);
        mAttachmentTextView = (TextView)findViewById(R.id.attachment_link_text);
        mConfirmButton = (ImageButton)findViewById(R.id.confirm_btn);
        mConfirmButton.setOnClickListener(this);
        mDownloadAttachmentButton = (Button)findViewById(R.id.download_attachment_btn);
        mDownloadAttachmentButton.setOnClickListener(this);
        mAttachmentLayout = (RelativeLayout)findViewById(R.id.attachment_layout);

        // An already confirmed message gets the confirmed image and a disabled button, so
        // executeConfirm cannot be triggered for it from this screen.
        if (mIsConfirm)
        {
            mConfirmButton.setImageResource(R.drawable.message_detail_confirmed_button);
            mConfirmButton.setEnabled(false);
        }
        else
        {
            mConfirmButton.setImageResource(R.drawable.message_detail_confirm_button_selector);
            mConfirmButton.setEnabled(true);
        }

    }

    /**
     * The dialog is shown before the request is built. The exception and error paths dismiss it,
     * and the success path dismisses it after filling the views or on a JsonSyntaxException.
     */
    public void initData()
    {
        showProgressDialog();
        GetMessageDetailRequestHelper requestHelper = new GetMessageDetailRequestHelper();
        GetMessageDetailData data = new GetMessageDetailData(MessageType.Received);
        data.body.setId(mMessageId);
        requestHelper.setHttpRequestParams(data);

        requestHelper.executeRequest(new OnHttpResponseCallback() {
            @Override
            public void onException() {
                dismissProgressDialog();
                Toast.makeText(getApplicationContext(),R.string.string_request_exception, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int statusCode, String content) {
                dismissProgressDialog();
                Toast.makeText(getApplicationContext(),content, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSucceedWithContent(String content) {
                try
                {
                    // Stored in a field rather than a local, because the download click reads its
                    // attachment address later.
                    mReceivedMessageData = new Gson().fromJson(content,ReceivedMessageDetailData.class);
                    mContentTextView.setText(mReceivedMessageData.getTitle());
                    mTimeTextView.setText(mReceivedMessageData.getTime());
                    // TextUtils.isEmpty treats both null and an empty string as no attachment, and
                    // then the whole attachment layout is hidden.
                    if (TextUtils.isEmpty(mReceivedMessageData.getAtt()))
                    {
                        mAttachmentLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        mAttachmentLayout.setVisibility(View.VISIBLE);
                        mAttachmentTextView.setText(mReceivedMessageData.getAtt());
                    }
                    dismissProgressDialog();
                }
                catch(JsonSyntaxException e)
                {
                    dismissProgressDialog();
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),R.string.string_parse_json_error, Toast.LENGTH_SHORT).show();
                }


            }
        });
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

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.title_bar_back_btn:
                onBackPressed();
                break;
            case R.id.confirm_btn:
                executeConfirm();
                break;
            case R.id.download_attachment_btn:
                // Reads the address from the detail fetched in initData. ACTION_VIEW leaves
                // opening the URI to whichever app handles it.
                Uri uri = Uri.parse(mReceivedMessageData.getAttAddress());
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends the confirmation without a progress dialog. The button stays enabled until success, so
     * after a failure toast it can be pressed again. On success the button changes the same way
     * initView sets it for an already confirmed message.
     */
    private void executeConfirm()
    {
        ConfirmReceivedMessageRequestHelper requestHelper = new ConfirmReceivedMessageRequestHelper();
        ConfirmReceivedMessageData data = new ConfirmReceivedMessageData();
        data.body.setId(mMessageId);
        requestHelper.setHttpRequestParams(data);
        requestHelper.executeRequest(new OnHttpResponseCallback() {
            @Override
            public void onException() {
                Toast.makeText(getApplicationContext(),R.string.string_request_exception, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int statusCode, String content) {
                Toast.makeText(getApplicationContext(),content, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSucceedWithContent(String content) {
                mConfirmButton.setImageResource(R.drawable.message_detail_confirmed_button);
                mConfirmButton.setEnabled(false);
                Toast.makeText(getApplicationContext(),R.string.string_confirm_successfully, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * super finishes this activity, then the left-slide transition is applied. The title bar back
     * button calls this too, so both exits animate the same way.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
