/*
 * Lets the user write a message and send it to a group, optionally with an attachment chosen from
 * a list loaded from the server when the screen opens. The group id comes from the starting
 * intent, and the attachment list is fetched in initData and shown through AttachmentListAdapter.
 * The bottom area switches between the soft keyboard and that list through the mIsShowAttachment
 * flag and updateView. Sending builds one request from the message text, the current time, the
 * group id and the adapter's checked item, shows a progress dialog, and closes the screen once the
 * server accepts it.
 */
package com.weldevel.NotificationReceipt.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.weldevel.NotificationReceipt.R;
import com.weldevel.NotificationReceipt.adapter.AttachmentListAdapter;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.AttachmentData;
import com.weldevel.NotificationReceipt.model.GetEnclosureLinkListData;
import com.weldevel.NotificationReceipt.model.SendMessageData;
import com.weldevel.NotificationReceipt.restApi.GetEnclosureLinkListHttpHelper;
import com.weldevel.NotificationReceipt.restApi.SendMessageRequestHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
	private final String TAG = "SendMessageActivity";
	private ImageButton mTitleBarBackButton;
	private Button mSendMessageButton;
	private EditText mMessageEditText;
	private TextView mEmptyView;
	private ListView mAttachmentListView;
	private ImageButton mShowAttachmentButton;
	/**
	 * True while the attachment list is shown instead of the keyboard: the attachment button flips
	 * it, touching the message box clears it, and updateView reads it.
	 */
	private boolean mIsShowAttachment;
	/**
	 * Keyboard service that updateView uses to hide the keyboard when the list opens and show it
	 * again when the list closes.
	 */
	InputMethodManager imm;
	private AttachmentListAdapter mAttachmentListAdapter;
	/**
	 * Filled by the attachment request's success callback; executeSendMessage looks up the
	 * adapter's checked indices in this list.
	 */
	private List<AttachmentData> mAttachmentDataList = new ArrayList<AttachmentData>();
	/**
	 * -1 when the starting intent has no groupId extra; it is sent as is in the message request.
	 */
	private int mGroupId;
	private ProgressDialog mProgressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_message_activity_layout);
		initView();
		
	}
	
	private void initView() {
		mTitleBarBackButton = (ImageButton) findViewById(R.id.title_bar_back_btn);
		mTitleBarBackButton.setOnClickListener(this);
		mSendMessageButton = (Button) findViewById(R.id.send_message_btn);
		mSendMessageButton.setOnClickListener(this);
		mMessageEditText = (EditText) findViewById(R.id.message_content_input);
		mMessageEditText.setFocusableInTouchMode(true);
		// Focusing the message box at start makes keyboard mode the first state, matching
		// mIsShowAttachment starting as false.
		mMessageEditText.requestFocus();
		mMessageEditText.setOnTouchListener(this);
		mEmptyView = (TextView) findViewById(R.id.empty_view);
		mEmptyView.setVisibility(View.GONE);
		mShowAttachmentButton = (ImageButton) findViewById(R.id.show_attachment_btn);
		mShowAttachmentButton.setOnClickListener(this);
		mAttachmentListView = (ListView) findViewById(R.id.attachment_list_view);
		mAttachmentListAdapter = new AttachmentListAdapter(this, mAttachmentDataList);
		mAttachmentListView.setAdapter(mAttachmentListAdapter);
		// The empty view and the list both start hidden; updateView shows them only in attachment
		// mode.
		mAttachmentListView.setVisibility(View.GONE);
		imm = (InputMethodManager)mMessageEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Called last, after the adapter is attached, because its success callback appends to the
		// list and notifies that adapter.
		initData();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (view.getId()) {
		case R.id.message_content_input:
			// Touching the message box switches back to keyboard mode. Returning false lets the
			// EditText still handle the touch itself.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mIsShowAttachment = false;
				updateView();
			}
			break;
		}
		return false;
	}
	
	private void initData() {
		mGroupId = getIntent().getIntExtra("groupId", -1);
		showProgressDialog();
		GetEnclosureLinkListData data = new GetEnclosureLinkListData();
		GetEnclosureLinkListHttpHelper helper = new GetEnclosureLinkListHttpHelper();
		helper.setHttpRequestParams(data);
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
				// The dialog closes before parsing, so it goes away even when the body cannot be
				// parsed.
				dismissProgressDialog();
				try {
					Gson gson = new Gson();
					JSONObject response = new JSONObject(content);
					// Attachments come in a "list" array whose elements Gson maps one by one to
					// AttachmentData.
					JSONArray messageJsonArray = response.getJSONArray("list");
					for(int i = 0; i < messageJsonArray.length(); i ++){
						AttachmentData dataItem = gson.fromJson(messageJsonArray.get(i)
								.toString(), AttachmentData.class);
						mAttachmentDataList.add(dataItem);
					}
					
					mAttachmentListAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), R.string.string_parse_json_error, Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} catch (JsonSyntaxException e){
					Toast.makeText(getApplicationContext(), R.string.string_parse_json_error, Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
	}
	
	private void showProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.show();
	}

	private void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private void updateView() {
		if (mIsShowAttachment) {
			// Attachment mode: update the empty view, show the list, hide the keyboard, and switch
			// the button icon so the next tap returns to typing.
			refreshAttachmentList();
			mAttachmentListView.setVisibility(View.VISIBLE);
			imm.hideSoftInputFromWindow(mMessageEditText.getWindowToken(), 0);
			mShowAttachmentButton.setImageResource(R.drawable.show_soft_input_button_icon);
		} else {
			mAttachmentListView.setVisibility(View.GONE);
			imm.showSoftInput(mMessageEditText, 0);
			// Leaving attachment mode always hides the empty view, because refreshAttachmentList
			// only ever turns it on.
			mEmptyView.setVisibility(View.GONE);
			mShowAttachmentButton.setImageResource(R.drawable.show_attachment_button_icon);
		}
	}

	private void refreshAttachmentList() {
		if (mAttachmentDataList.size() == 0) {
			mEmptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.send_message_btn:
			executeSendMessage();
			break;
		case R.id.title_bar_back_btn:
			onBackPressed();
			break;
		case R.id.show_attachment_btn:
			// Each tap flips between the keyboard and the attachment list.
			mIsShowAttachment = !mIsShowAttachment;
			updateView();
			break;
		}
	}

	public void executeSendMessage() {
		showProgressDialog();
		HashSet<Integer> checkedAttachment = mAttachmentListAdapter.getCheckedItems();
		// The checked names are joined only for the log line below; the request itself uses the
		// single index from getCheckedItemId.
		StringBuilder builder = new StringBuilder();
		for (Integer index : checkedAttachment) {
			builder.append(mAttachmentDataList.get(index.intValue()).getName()).append(",");
		}
		Log.d(TAG, "message:" + mMessageEditText.getText().toString() + "; attachmentList:" + builder.toString());
		SendMessageData sendMessageData=new SendMessageData();
		// The time is sent as whole seconds in a string: 12,345 ms becomes "12".
		sendMessageData.body.setTime("" + (System.currentTimeMillis() / 1000));
		sendMessageData.body.setTitle(mMessageEditText.getText().toString());
		sendMessageData.body.setGroupid(mGroupId);
		int checkedItemId = mAttachmentListAdapter.getCheckedItemId();
		// A negative index means nothing is checked, so an empty link is sent; otherwise the
		// checked row's id is sent.
		if(checkedItemId <0 ){
			sendMessageData.body.setEnclosureLink("");
		}else{
			sendMessageData.body.setEnclosureLink(mAttachmentDataList.get(checkedItemId).getId());
		}
		SendMessageRequestHelper helper = new SendMessageRequestHelper();
		helper.setHttpRequestParams(sendMessageData);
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
				dismissProgressDialog();
				Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT)
				.show();	
				// After the success toast, onBackPressed closes the screen with the same slide
				// animation as the back button.
				onBackPressed();
			}
		});
	}
}
