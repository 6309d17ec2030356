/*
 * Lists the user's groups in a pull-to-refresh list, loaded 20 at a time from
 * GetGroupListRequestHelper. The activity is its own response callback. onRefreshData resets to
 * page 0 and clears the list, and getMore asks for the next page while the footer reports more.
 * Both reuse one helper and change the page on the same request object through updateRequestData.
 * Success appends parsed groups and sets the footer status, while failure steps the page back.
 * Tapping a group opens one of two message screens depending on getGroupMaster.
 */
package com.weldevel.NotificationReceipt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.weldevel.NotificationReceipt.R;
import com.weldevel.NotificationReceipt.adapter.GroupManageListAdapter;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.GetGroupListData;
import com.weldevel.NotificationReceipt.model.GroupInfoData;
import com.weldevel.NotificationReceipt.restApi.GetGroupListRequestHelper;
import com.weldevel.NotificationReceipt.widget.PullListViewFooterView;
import com.weldevel.NotificationReceipt.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabGroupManageActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, OnHttpResponseCallback {
	
	private final String TAG = "TabGroupManageActivity";
	
	ImageButton mAddGroupButton;
	GroupManageListAdapter mGroupManageListAdpater;
	protected PullRefreshListView mListView;
	private GetGroupListData mRequestData;
	private GetGroupListRequestHelper mRequestHelper;
	List<GroupInfoData> mGroupDataList = new ArrayList<GroupInfoData>();

	/**
	 * Zero-based page number sent with the request; refresh resets it and getMore advances it.
	 */
	private int mPageCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_group_show_layout);
		initViews();
		initAdapter();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Asks the list to refresh each time the activity comes back to the front, so the groups
		// are reloaded from page 0.
		mListView.startRefresh();
	}

	private void initViews() {
		mAddGroupButton = (ImageButton) findViewById(R.id.new_group_btn);
		mAddGroupButton.setOnClickListener(this);
		mListView = (PullRefreshListView) findViewById(R.id.group_list_view);

		// A pull gesture routes to onRefreshData.
		PullRefreshListView.OnRefreshListener refreshListener = new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				onRefreshData();
			}
		};

		mListView.setOnRefreshListener(refreshListener);
		mListView.setOnItemClickListener(this);
	}

	protected void initAdapter() {
		initData();
		// The adapter wraps this same list object. The code only clears it and adds to it, never
		// replaces it, so notifyDataSetChanged is enough to update the view.
		mGroupManageListAdpater = new GroupManageListAdapter(this, mGroupDataList);
		mListView.setAdapter(mGroupManageListAdpater);
	}

	private void initData() {
		mRequestData = new GetGroupListData();
		mRequestData.body.setPage(mPageCount);
		// Must agree with the 20 that onSucceedWithContent uses to decide whether more pages
		// exist.
		mRequestData.body.setPageSize(20);
		mRequestHelper = new GetGroupListRequestHelper();
		// Parameters are set once here; later page changes edit mRequestData.body in place instead
		// of calling this again.
		mRequestHelper.setHttpRequestParams(mRequestData);
	}

	public void getMore() {
		// 判断是否还有下页数据
		int status = mListView.getFooterView().getStatus();
		// STATUS_HASMORE means the last page was full and more may exist. STATUS_NOMORE means the
		// end was reached.
		if (status == PullListViewFooterView.STATUS_HASMORE) {
			mListView.showFooterLoading(getResources().getString(R.string.str_loading));
			// Advanced before the request is sent; onException and onError undo it.
			mPageCount++;
			updateRequestData();
			mRequestHelper.executeRequest(this);
		}
	}

	private void onRefreshData() {
		mPageCount = 0;
		updateRequestData();
		if (mGroupDataList != null) {
			// Old rows are removed before the request, so page 0 is not appended after stale data.
			mGroupDataList.clear();
			mGroupManageListAdpater.notifyDataSetChanged();
		}
		mRequestHelper.executeRequest(this);
	}

	private void updateRequestData() {
		if (mRequestData != null) {
			mRequestData.body.setPage(mPageCount);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_group_btn) {
			startActivity(new Intent(this, GroupNewGroupActivity.class));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mGroupDataList != null) {
			// A position inside the data is a group. One at or past the end is the footer row:
			// with 20 groups loaded, position 20 calls getMore.
			if (position >= 0 && position < mGroupDataList.size()) {
				GroupInfoData groupInfoData = mGroupDataList.get(position);
				// A value of 1 opens the created-group screen; any other value opens the
				// joined-group screen.
				if (groupInfoData.getGroupMaster() == 1) {
					startCreatedGroupActivity(groupInfoData);
				} else {
					startJoinedGroupActivity(groupInfoData);
				}
			} else if (position >= mGroupDataList.size()) {
				getMore();
			}
		}
	}

	private void startCreatedGroupActivity(GroupInfoData groupInfoData){
		Log.d(TAG, "CreatedGroup");
		Intent intent = new Intent().setClass(this, GroupCreatedMessageActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		// setFlags replaces any flags, and addFlags then adds NEW_TASK, so both flags are set.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("id", groupInfoData.getId());
		intent.putExtra("groupName", groupInfoData.getName());
		startActivity(intent);
	}

	private void startJoinedGroupActivity(GroupInfoData groupInfoData){
		Log.d(TAG, "JoinedGroup");
		Intent intent = new Intent().setClass(this, GroupJoinedMessageActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("id", groupInfoData.getId());
		intent.putExtra("groupName", groupInfoData.getName());
		startActivity(intent);
	}

	@Override
	public void onException() {
		// A page that failed is asked for again by the next tap.
		if (mPageCount > 0) {
			mPageCount--;
		}
		// The footer spinner and the pull refresh are ended whichever request failed.
		mListView.hiddenFooterLoading();
		onRefreshComplete();
		Toast.makeText(getApplicationContext(), R.string.string_request_exception, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onError(int code, String error) {
		// Same rollback as onException: page 3 goes back to 2, and page 0 stays 0.
		if (mPageCount > 0) {
			mPageCount--;
		}
		mListView.hiddenFooterLoading();
		onRefreshComplete();
		Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSucceedWithContent(String data) {
		// Loading indicators are ended before parsing, so a parse error does not leave them
		// running.
		mListView.hiddenFooterLoading();
		onRefreshComplete();
		try {
			Log.d(TAG, "data:" + data);
			JSONObject response = new JSONObject(data);
			JSONArray jsonArray = response.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				GroupInfoData groupData = new Gson().fromJson(obj.toString(), GroupInfoData.class);
				// Items are appended. A refresh cleared the list first, so page 0 starts fresh,
				// and later pages extend it.
				mGroupDataList.add(groupData);
			}
			// A page shorter than 20 ends paging. For example, 20 items leave STATUS_HASMORE and
			// 13 items set STATUS_NOMORE.
			if (jsonArray.length() < 20) {
				mListView.setFooterViewTip(R.string.str_nomore);
				mListView.setFooterViewStatus(PullListViewFooterView.STATUS_NOMORE);
			} else {
				mListView.setFooterViewStatus(PullListViewFooterView.STATUS_HASMORE);
			}
			mGroupManageListAdpater.notifyDataSetChanged();
		} catch (JSONException e) {
			// On a parse error the footer status is left as it was.
			Toast.makeText(getApplicationContext(), R.string.string_parse_json_error,
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		catch (JsonSyntaxException e) {
			Toast.makeText(getApplicationContext(), R.string.string_parse_json_error,
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	public void onRefreshComplete() {
		if (mListView != null) {
			// Guards against a callback arriving before initViews has set mListView.
			mListView.onRefreshComplete();
		}
	}
}
