/*
 * Shows the members of one group and lets the user remove them. The group id and name come from
 * the intent. The full member list is reloaded from the server on creation and again after each
 * successful deletion, with a progress dialog shown during the load. A long press asks for
 * confirmation and then sends a delete request for that member; a tap opens the member's user
 * details. The delete request object and its helper are fields created when the activity is
 * constructed and bound together once in initView. Each deletion then overwrites the user id and
 * group id on that shared request before sending it.
 */
package com.weldevel.NotificationReceipt.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.weldevel.NotificationReceipt.R;
import com.weldevel.NotificationReceipt.adapter.MemberManageGridAdapter;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.DeleteUserFromGroupData;
import com.weldevel.NotificationReceipt.model.GetGroupMembersData;
import com.weldevel.NotificationReceipt.model.GroupMemberData;
import com.weldevel.NotificationReceipt.restApi.DeleteUserFromGroupRequestHelper;
import com.weldevel.NotificationReceipt.restApi.GetGroupMembersRequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberManageActivity extends Activity implements
		View.OnClickListener,AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener {
	private final String TAG=GroupMemberManageActivity.class.getSimpleName();
	private ProgressDialog mProgressDialog;
	private ImageButton mTitleBarBackButton;
	private TextView mTitleBarTitleTextView;
	private ListView mMemberListView;
	/**
	 * Hidden at start and made visible only when a load returns zero members.
	 */
	private TextView mEmptyMemberView;
	private List<GroupMemberData> mMemberDataList = new ArrayList<GroupMemberData>();
	private MemberManageGridAdapter mAdapter;
	private String mGroupName;
	private boolean mIsDeleteAllSuccess;
	private int mGroupId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_member_manage_activity_layout);
		initView();
		initAdapter();
		// A short hint toast, shown once when the screen is created.
		Toast.makeText(this, "长按删除群组成员", Toast.LENGTH_SHORT).show();
	}
	/**
	 * Reads the intent, wires the list and the back button, and binds the delete request data to
	 * its helper. The field initializers near the end of the class have already run at
	 * construction, so both of those objects exist here.
	 */
	private void initView() {
		Intent intent=this.getIntent();
		// The id defaults to -1 when the intent has no "id" extra, and is logged either way.
		mGroupId=intent.getIntExtra("id",-1);
		Log.d(TAG, "mGroupId:"+mGroupId);
		mGroupName=intent.getStringExtra("groupName");
		mMemberListView = (ListView) findViewById(R.id.member_list_view);
		mMemberListView.setOnItemLongClickListener(this);
		mMemberListView.setOnItemClickListener(this);
		mEmptyMemberView = (TextView) findViewById(R.id.empty_view);
		mEmptyMemberView.setVisibility(View.GONE);
		mTitleBarBackButton = (ImageButton) findViewById(R.id.title_bar_back_btn);
		mTitleBarBackButton.setOnClickListener(this);
		mTitleBarTitleTextView=(TextView)findViewById(R.id.title_bar_title);
		mTitleBarTitleTextView.setText(mGroupName);
		// initRequest
		mDeleteUserRequestHelper.setHttpRequestParams(mDeleteUserRequestData);
	}	
	private void initAdapter() {
		// The load is started before mAdapter is assigned. The adapter wraps the same
		// mMemberDataList instance that the reply fills in.
		refreshData();
		mAdapter = new MemberManageGridAdapter(this, mMemberDataList);
		mMemberListView.setAdapter(mAdapter);
	}
	private void refreshData(){
		showProgressDialog();		
		// Each load builds fresh request objects, unlike the delete path, which reuses fields.
		GetGroupMembersData requestData = new GetGroupMembersData();
		GetGroupMembersRequestHelper requestHelper = new GetGroupMembersRequestHelper();
		requestData.body.setId(mGroupId);
		requestHelper.setHttpRequestParams(requestData);
		requestHelper.executeRequest(new OnHttpResponseCallback() {
			@Override
			public void onException() {
				dismissProgressDialog();
				Toast.makeText(getApplicationContext(), R.string.string_request_exception, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onError(int errorCode, String errorString) {
				dismissProgressDialog();
				Toast.makeText(getApplicationContext(), errorString, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSucceedWithContent(String responseString) {
				dismissProgressDialog();
				try {
					JSONObject response = new JSONObject(responseString);
					JSONArray jsonArray = response.getJSONArray("members");
					// The list is cleared only after the "members" array has been read. A reply
					// without that key therefore leaves the previous rows in place.
					mMemberDataList.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						Gson gson = new Gson();
						GroupMemberData data = gson.fromJson(jsonObj.toString(), GroupMemberData.class);
						mMemberDataList.add(data);
					}
					if (mMemberDataList.size()==0) {
						mEmptyMemberView.setVisibility(View.VISIBLE);
					}
					mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), R.string.string_parse_json_error, Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} catch (JsonSyntaxException e) {
					Toast.makeText(getApplicationContext(), R.string.string_parse_json_error, Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}				
			}			
		});
	}
	private void showProgressDialog() {
		// Each call creates a new dialog, and dismissProgressDialog closes only the most recent
		// one, so an earlier one still showing is closed first.
		dismissProgressDialog();
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.show();
	}	
	private void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,final int position, long id) {
		// The member is taken now: a reload while the dialog is open may move the rows.
		final String userId = mMemberDataList.get(position).getUserid();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);	
		builder.setPositiveButton("确认删除",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the position is logged; the delete uses the userId captured when the dialog
				// was built.
				Log.d(TAG, "position:"+position);
				deleteOneUser(userId);


			}
		}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
			// An empty handler; the button only closes the dialog.
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).setTitle("删除组员").show();
		
		// Returning true consumes the long press, so onItemClick is not also delivered for the
		// same gesture.
		return true;
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
		// The index is used directly as the list position, with no range check.
		GroupMemberData data=mMemberDataList.get(index);
		Intent intent=new Intent(getApplicationContext(),UserDetailActivity.class);
		intent.putExtra("name", data.getName());
		intent.putExtra("num", data.getNum());
		intent.putExtra("id", data.getUserid());
		startActivity(intent);

	}	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_bar_back_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	/**
	 * Shared by every deletion. deleteOneUser overwrites its fields before each request.
	 */
	private DeleteUserFromGroupData mDeleteUserRequestData = new DeleteUserFromGroupData();
	private DeleteUserFromGroupRequestHelper mDeleteUserRequestHelper = new DeleteUserFromGroupRequestHelper();
	// delete one user
	public void deleteOneUser(String userId){
		// Both ids are written on every call, so a deletion never carries a stale user id from an
		// earlier one.
		mDeleteUserRequestData.body.setId(userId);
		mDeleteUserRequestData.body.setGroupid(mGroupId);
		mDeleteUserRequestHelper.executeRequest(new OnHttpResponseCallback() {
			@Override
			public void onException() {
				Toast.makeText(getApplicationContext(), R.string.string_request_exception, Toast.LENGTH_SHORT).show();				
			}
			@Override
			public void onError(int errorCode, String errorString) {
				Toast.makeText(getApplicationContext(), errorString, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSucceedWithContent(String responseString) {
				Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();				
				// After a successful delete, the whole list is reloaded from the server instead of
				// the row being removed locally.
				refreshData();				
			}			
		});
		
	}
	@Override
	public  void onBackPressed(){
		super.onBackPressed();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
}
