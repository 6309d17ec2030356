/*
 * Shows one sent message fetched by the id in the intent: its group, text, time, optional
 * attachment, and which members have and have not confirmed it, split across two tabs. onCreate
 * wires the views and empty member lists, builds the TabHost, starts the detail request under a
 * progress dialog, then selects the confirmed tab. initTab must run before initial, because
 * checking a radio button calls onCheckedChanged, which uses mTabHost. A successful reply is
 * parsed with Gson into mDetailData and pushed into the views and both adapters by updateView. The
 * radio buttons drive the TabHost, and each tab change repaints the tab strip through
 * updateTabBackground.
 */
package com.weldevel.NotificationReceipt.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.weldevel.NotificationReceipt.R;
import com.weldevel.NotificationReceipt.adapter.MemberGridAdapter;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.GetMessageDetailData;
import com.weldevel.NotificationReceipt.model.GroupMemberData;
import com.weldevel.NotificationReceipt.model.MessageType;
import com.weldevel.NotificationReceipt.model.SentMessageDetailData;
import com.weldevel.NotificationReceipt.restApi.GetMessageDetailRequestHelper;

import java.util.ArrayList;
import java.util.List;

public class SentMessageDetailActivity extends Activity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	private final String TAG = SentMessageDetailActivity.class.getSimpleName();
	
	private ImageButton mTitleBarBackButton;
	private TextView mTitleBarTitleTextView;
	private TextView mGroupTextView;
	private TextView mContentTextView;
	private TextView mTimeTextView;
	private TextView mAttachmentTextView;
	private ListView mConfirmedMemberListView;
	private ListView mUnconfirmedMemberListView;
	private RadioButton mConfirmedTabButton;
	private RadioButton mUnconfirmedTabButton;
	private TextView mConfirmedTabTitle;
	private TextView mUnconfirmedTabTitle;
	private MemberGridAdapter mConfirmedMemberGridAdapter;
	private MemberGridAdapter mUnconfirmedMemberGridAdapter;
	/**
	 * Both lists start empty so the adapters have data before the reply arrives; updateView
	 * replaces these fields with the parsed lists, and the click listeners read the fields at
	 * click time, so they see the new lists.
	 */
	private List<GroupMemberData> mConfirmedMemberDataList = new ArrayList<GroupMemberData>();
    private List<GroupMemberData> mUnconfirmedMemberDataList = new ArrayList<GroupMemberData>();
	/**
	 * Stays null until a reply parses; the download click reads the attachment address from it.
	 */
	private SentMessageDetailData mDetailData;
	private String mGroup;
	private int mMessageId;
	private RelativeLayout mAttachmentLayout;
	private Button mDownloadAttachmentButton;
	private ProgressDialog mProgressDialog;
	/**
	 * Tab tags that link the two radio buttons to the two TabHost tabs.
	 */
	private final String SIGNED_MEMBERS = "signed_members";
	private final String NOT_SIGNED_MEMBERS = "not_signed_members";
	private TabHost mTabHost;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sent_message_detail_layout);
		initView();
		initTab();
		refreshData();
		initial();
	}
	
	public void initView() {
		Intent i = getIntent();
		
		// Falls back to -1 when the intent has no id extra; refreshData still sends that value.
		mMessageId = i.getIntExtra("id", -1);
		mGroup = i.getStringExtra("group");
		
		mTitleBarBackButton = (ImageButton)findViewById(R.id.title_bar_back_btn);
		mAttachmentLayout = (RelativeLayout)findViewById(R.id.attachment_layout);
		mTitleBarTitleTextView = (TextView)findViewById(R.id.title_bar_title);
		mTitleBarTitleTextView.setText(getResources().getString(R.string.message_sent_message_detail_title));
		mTitleBarBackButton.setOnClickListener(this);
		mGroupTextView = (TextView)findViewById(R.id.message_group_text);
		mGroupTextView.setText(mGroup);
		mContentTextView = (TextView)findViewById(R.id.message_content_text);
		mTimeTextView = (TextView)findViewById(R.id.message_create_time_text);
		mAttachmentTextView = (TextView)findViewById(R.id.attachment_link_text);
		
		mConfirmedMemberListView = (ListView)findViewById(R.id.confirmed_members_list_view);
		mUnconfirmedMemberListView = (ListView)findViewById(R.id.unconfirmed_members_list_view);
		
		// The adapters are built on the empty lists here and get the real ones later through
		// setDataList.
		mConfirmedMemberGridAdapter = new MemberGridAdapter(this, mConfirmedMemberDataList);
		mUnconfirmedMemberGridAdapter = new MemberGridAdapter(this, mUnconfirmedMemberDataList);
		
		mConfirmedMemberListView.setAdapter(mConfirmedMemberGridAdapter);
		mUnconfirmedMemberListView.setAdapter(mUnconfirmedMemberGridAdapter);
		
		mConfirmedTabButton = (RadioButton)findViewById(R.id.confirmed_tab_btn);
		mConfirmedTabButton.setOnCheckedChangeListener(this);
		mUnconfirmedTabButton = (RadioButton)findViewById(R.id.unconfirmed_tab_btn);
		mUnconfirmedTabButton.setOnCheckedChangeListener(this);
		
		mDownloadAttachmentButton = (Button)findViewById(R.id.download_attachment_btn);
		mDownloadAttachmentButton.setOnClickListener(this);
		mConfirmedMemberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the member at the clicked position in the current confirmed list, passing
				// its name, num and user id as extras.
				Intent intent = new Intent(getApplicationContext(),UserDetailActivity.class);
				intent.putExtra("name",mConfirmedMemberDataList.get(position).getName());
				intent.putExtra("num",mConfirmedMemberDataList.get(position).getNum());
				intent.putExtra("id",mConfirmedMemberDataList.get(position).getUserid());
				startActivity(intent);
			}
		});

		mUnconfirmedMemberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same as the confirmed list, but reads from the unconfirmed list.
				Intent intent = new Intent(getApplicationContext(),UserDetailActivity.class);
				intent.putExtra("name",mUnconfirmedMemberDataList.get(position).getName());
				intent.putExtra("num",mUnconfirmedMemberDataList.get(position).getNum());
				intent.putExtra("id",mUnconfirmedMemberDataList.get(position).getUserid());
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A checked button turns white and selects the tab with the matching tag; an unchecked one
		// goes back to black text. Any other button id only changes color.
		if (isChecked) {
			buttonView.setTextColor(getResources().getColor(R.color.general_white_color));
			switch (buttonView.getId()) {
			case R.id.confirmed_tab_btn:
				mTabHost.setCurrentTabByTag(SIGNED_MEMBERS);
				break;
			case R.id.unconfirmed_tab_btn:
				mTabHost.setCurrentTabByTag(NOT_SIGNED_MEMBERS);
				break;
			default:
				break;
			}
		} else {
			buttonView.setTextColor(getResources().getColor(R.color.general_black_color));
		}
	}
	
	private void initial() {
		// Checking fires onCheckedChanged, which already selects the signed tab; the next line
		// selects it again directly.
		mConfirmedTabButton.setChecked(true);
		mTabHost.setCurrentTabByTag(SIGNED_MEMBERS);
	}
	
	public void refreshData() {
		showProgressDialog();
		// Asks for the detail of a sent message; the body carries only the id taken from the
		// intent.
		GetMessageDetailData data = new GetMessageDetailData(MessageType.Sent);
		GetMessageDetailRequestHelper helper = new GetMessageDetailRequestHelper();
		data.body.setId(mMessageId);
		helper.setHttpRequestParams(data);
		helper.executeRequest(new OnHttpResponseCallback() {
			@Override
			public void onException() {
				dismissProgressDialog();
				Toast.makeText(getApplicationContext(), R.string.string_request_exception, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onError(int responseCode, String msg) {
				dismissProgressDialog();
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSucceedWithContent(String content) {
				// updateView runs before the dialog closes; a JsonSyntaxException from Gson skips
				// it and the catch closes the dialog instead, so each callback path dismisses the
				// dialog.
				try {
					mDetailData = new Gson().fromJson(content, SentMessageDetailData.class);
					updateView(mDetailData);
					dismissProgressDialog();
				} catch (JsonSyntaxException e) {
					dismissProgressDialog();
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), R.string.string_parse_json_error, Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}
	
	private void updateView(SentMessageDetailData detailData) {
		mContentTextView.setText(detailData.getTitle());
		mTimeTextView.setText(detailData.getTime());
		
		// A null or empty attachment string hides the whole attachment row; otherwise the text is
		// set and the row is shown.
		if (TextUtils.isEmpty(detailData.getAtt())) {
			mAttachmentLayout.setVisibility(View.GONE);
		} else {
			mAttachmentTextView.setText(detailData.getAtt());
			mAttachmentLayout.setVisibility(View.VISIBLE);
		}
		// The fields are reassigned rather than filled, so each adapter is handed its new list
		// through setDataList before notifyDataSetChanged.
		mConfirmedMemberDataList = detailData.getConfirmedList();
		mUnconfirmedMemberDataList = detailData.getUnconfirmedList();
		mConfirmedMemberGridAdapter.setDataList(mConfirmedMemberDataList);
		mUnconfirmedMemberGridAdapter.setDataList(mUnconfirmedMemberDataList);
		mConfirmedMemberGridAdapter.notifyDataSetChanged();
		mUnconfirmedMemberGridAdapter.notifyDataSetChanged();
		// The labels carry the list sizes; for example, 3 confirmed and 5 unconfirmed members
		// format the two buttons with 3 and 5.
		mConfirmedTabButton.setText(getString(R.string.message_confirmed_user_count, mConfirmedMemberDataList.size()));
		mUnconfirmedTabButton.setText(getString(R.string.message_unconfirmed_user_count, mUnconfirmedMemberDataList.size()));
	}
    
    public void initTab() {
    	mTabHost = (TabHost) findViewById(R.id.tabhost);
        // setup() is required before addTab when the TabHost is found with findViewById.
        mTabHost.setup();
        // The indicators are empty because the radio buttons do the visible switching; each tab's
        // content is one of the two member list views.
        mTabHost.addTab(mTabHost.newTabSpec(SIGNED_MEMBERS).setIndicator("")
                .setContent(R.id.confirmed_members_list_view));
        mTabHost.addTab(mTabHost.newTabSpec(NOT_SIGNED_MEMBERS).setIndicator("")
        		.setContent(R.id.unconfirmed_members_list_view));
        // Child 0 is the signed tab and child 1 the not-signed tab, following the order of addTab.
        mConfirmedTabTitle = (TextView)mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        mUnconfirmedTabTitle = (TextView)mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
        // Paints the first state by hand with the colors updateTabBackground gives when tab 0 is
        // current, because the change listener is not registered yet.
        mTabHost.getTabWidget().getChildAt(0).setBackgroundColor(getResources().getColor(R.color.member_tab_widget_color));
        mTabHost.getTabWidget().getChildAt(1).setBackgroundColor(getResources().getColor(R.color.general_white_color));
        mConfirmedTabTitle.setTextColor(getResources().getColor(R.color.general_white_color));
        mUnconfirmedTabTitle.setTextColor(getResources().getColor(R.color.general_dark_gray_color));
        mTabHost.setCurrentTabByTag(SIGNED_MEMBERS);
        // Registered last, so the initial selection above does not call it.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
        	@Override
				public void onTabChanged(String tabId) {
					updateTabBackground();
				}
		});
    }
    
    private void updateTabBackground() {
    	// Paints the current tab with the tab color and a white title, and every other tab white
    	// with a dark gray title; for example, with current tab 1, child 0 is white with gray text
    	// and child 1 is colored with white text.
    	for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
    		View v = mTabHost.getTabWidget().getChildAt(i);
    		if (i == mTabHost.getCurrentTab()) {
				v.setBackgroundColor(getResources().getColor(R.color.member_tab_widget_color));
				TextView tabTitle = (TextView)v.findViewById(android.R.id.title);
				tabTitle.setTextColor(getResources().getColor(R.color.general_white_color));
			} else {
				v.setBackgroundColor(getResources().getColor(R.color.general_white_color));
				TextView tabTitle = (TextView)v.findViewById(android.R.id.title);
				tabTitle.setTextColor(getResources().getColor(R.color.general_dark_gray_color));
			}
		}
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back_btn:
			onBackPressed();
			break;
		case R.id.download_attachment_btn:
			// Opens the attachment address from the last parsed detail with ACTION_VIEW, so the
			// system picks an app to handle it.
			Uri uri = Uri.parse(mDetailData.getAttAddress());
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed and replaces the exit animation with a slide to the
		// right.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	private void showProgressDialog() {
		// A new dialog is made on each call, and only the latest one is held in the field.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.show();
	} 
	
	private void dismissProgressDialog() {
		// Does nothing when no dialog was made or it is already closed.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
}
