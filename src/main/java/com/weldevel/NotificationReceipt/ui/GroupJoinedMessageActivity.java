/*
 * Lists the messages received by one group, 20 rows per page, in a pull-to-refresh list. A pull or
 * every resume resets to page 0, clears the rows and sends the request again. A tap on a row past
 * the data calls getMore, which asks for the next page. The activity is its own HTTP callback, so
 * each reply appends rows, sets the footer status and, on failure, rolls the page index back. One
 * request object is built in initData and reused, and only its page field changes between calls.
 * initViews must run before initAdapter because initData writes the title view.
 */
package com.weldevel.NotificationReceipt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.weldevel.NotificationReceipt.R;
import com.weldevel.NotificationReceipt.adapter.ReceivedMessageListAdapter;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.GetGroupMessageData;
import com.weldevel.NotificationReceipt.model.ReceivedMessageData;
import com.weldevel.NotificationReceipt.restApi.GetGroupMessageRequestHelper;
import com.weldevel.NotificationReceipt.widget.PullListViewFooterView;
import com.weldevel.NotificationReceipt.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupJoinedMessageActivity extends Activity implements AdapterView.OnItemClickListener,OnHttpResponseCallback,View.OnClickListener{

	protected PullRefreshListView mListView;
	private ImageButton mTitleBarBackButton;
	private TextView mTitleBarTextView;
	/**
	 * Zero-based page index sent to the server. getMore increments it, a refresh resets it, and a
	 * failed request decrements it.
	 */
	private int mPageCount = 0;
	/**
	 * Built once in initData. After that, only body.page changes, through updateRequestData.
	 */
	private GetGroupMessageData mRequestData;
	private GetGroupMessageRequestHelper mRequestHelper;
	ReceivedMessageListAdapter mReceivedMessageListAdapter;
	/**
	 * The same list instance the adapter displays. Successful replies append to it and a refresh
	 * clears it, followed in both cases by notifyDataSetChanged.
	 */
	List<ReceivedMessageData> mReceivedMessageDataList=new ArrayList<ReceivedMessageData>();
	/**
	 * Set to -1 when the intent has no "id" extra, and sent as-is in that case.
	 */
	private int mGroupId;
	private String mGroupName;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.group_joined_message_layout);

		//findViewById and listeners
		initViews();

		//init Adapter
		initAdapter();

	}
	private void initViews(){
		mTitleBarBackButton = (ImageButton) findViewById(R.id.title_bar_back_btn);
		mTitleBarTextView = (TextView) findViewById(R.id.title_bar_title);
		mTitleBarBackButton.setOnClickListener(this);

		mListView = (PullRefreshListView) findViewById(R.id.message_list_view);
		// This listener is the only path from the pull gesture to onRefreshData.
		PullRefreshListView.OnRefreshListener onRefreshListener = new PullRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				onRefreshData();
			}
		};
		mListView.setOnRefreshListener(onRefreshListener);
		mListView.setOnItemClickListener(this);
	}
	/**
	 * Runs after onCreate and again each time the activity returns to the foreground, so the list
	 * asks for a refresh every time it becomes visible.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// refresh data
		mListView.startRefresh();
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
	@Override
	public  void onBackPressed(){
		super.onBackPressed();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	protected void initAdapter()
	{
		// initData must run before any refresh, because onRefreshData and getMore call
		// mRequestHelper.
		initData();
		mReceivedMessageListAdapter = new ReceivedMessageListAdapter(this, mReceivedMessageDataList,true);
		mListView.setAdapter(mReceivedMessageListAdapter);
	}
	private void initData(){
		Intent i = this.getIntent();
		mGroupId = i.getIntExtra("id",-1);
		mGroupName=i.getStringExtra("groupName");
		mTitleBarTextView.setText(mGroupName);
		mRequestData = new GetGroupMessageData();
		mRequestData.body.setId(mGroupId);
		// The server page size. onSucceedWithContent compares each reply's row count against this
		// same 20 to decide whether more pages exist.
		mRequestData.body.setPageSize(20);
		mRequestData.body.setPage(mPageCount);
		mRequestData.head.setCmd("getGroupReceivedMessageList");
		mRequestHelper = new GetGroupMessageRequestHelper();
		mRequestHelper.setHttpRequestParams(mRequestData);
	}
	public void getMore() {
		// STATUS_HASMORE means more pages may exist. STATUS_NOMORE is set once a short page
		// arrives, after which further taps do nothing.
		final int status = mListView.getFooterView().getStatus();
		if (status == PullListViewFooterView.STATUS_HASMORE) {
			mListView.showFooterLoading(getResources().getString(R.string.str_loading));
			// The index is advanced before the request is sent. onException and onError undo it,
			// so a failed page is retried rather than skipped.
			mPageCount++;
			updateRequestData();
			mRequestHelper.executeRequest(this);
		}
	}
	private void onRefreshData()
	{
		// A refresh always restarts at page 0, whatever page was reached before.
		mPageCount = 0;
		updateRequestData();
		if (mReceivedMessageDataList!=null) {
			// Old rows are dropped before the request goes out, so the reply replaces the data
			// instead of being appended after it.
			mReceivedMessageDataList.clear();
			mReceivedMessageListAdapter.notifyDataSetChanged();
		}
		mRequestHelper.executeRequest(this);
	}
	private void updateRequestData()
	{
		if (mRequestData!=null) {
			mRequestData.body.setPage(mPageCount);
		}
	}
	public void onRefreshComplete() {
		if (mListView != null) {
			mListView.onRefreshComplete();
		}
	}

	@Override
	public void onException() {
		// A page that failed is asked for again by the next tap.
		if (mPageCount > 0) {
			mPageCount--;
		}
		onRefreshComplete();
		mListView.hiddenFooterLoading();
		Toast.makeText(getApplicationContext(), R.string.string_request_exception, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onError(int errorCode, String errorString) {
		if (mPageCount > 0) {
			mPageCount--;
		}
		onRefreshComplete();
		mListView.hiddenFooterLoading();
		Toast.makeText(getApplicationContext(), errorString, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onSucceedWithContent(String responseString) {
		// The pull header and the footer spinner are both stopped before parsing, so they stop
		// even if the reply fails to parse.
		onRefreshComplete();
		mListView.hiddenFooterLoading();
		try {
			JSONObject response = new JSONObject(responseString);
			JSONArray jsonArray = response.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				Gson gson = new Gson();
				// Each array element is turned back into a string and mapped by Gson onto
				// ReceivedMessageData fields.
				ReceivedMessageData receivedData = gson.fromJson(jsonObj.toString(), ReceivedMessageData.class);
				mReceivedMessageDataList.add(receivedData);
			}
			// With 45 messages, pages 0, 1 and 2 return 20, 20 and 5 rows, and only the third sets
			// STATUS_NOMORE.
			if (jsonArray.length() < 20) {
				mListView.setFooterViewTip(R.string.str_nomore);
				mListView.setFooterViewStatus(PullListViewFooterView.STATUS_NOMORE);
			} else {
				// A reply of exactly 20 rows keeps HASMORE. With exactly 40 messages, page 2 comes
				// back empty, and only that empty reply sets NOMORE.
				mListView.setFooterViewStatus(PullListViewFooterView.STATUS_HASMORE);
			}
			mReceivedMessageListAdapter.notifyDataSetChanged();

		} catch (JSONException e) {
			// Rows parsed before the error stay in mReceivedMessageDataList, and the footer status
			// is left as it was.
			Toast.makeText(getApplicationContext(), R.string.string_parse_json_error, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (JsonSyntaxException e) {
			Toast.makeText(getApplicationContext(), R.string.string_parse_json_error, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}		
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// A position inside the data opens that message. A position at or beyond the list size,
		// such as the footer row, loads the next page instead.
		if ((position>=0) && (position<mReceivedMessageDataList.size())) {
			ReceivedMessageData data=mReceivedMessageDataList.get(position);
			Intent intent=new Intent(this,ReceivedMessageDetailActivity.class);
			intent.putExtra("id", data.getId());
			// The confirm flag is passed as a boolean that is true only when getConfirm() returns
			// 1.
			intent.putExtra("isConfirm", data.getConfirm()==1);
			intent.putExtra("group", mGroupName);
			startActivity(intent);
		} else if (position >= mReceivedMessageDataList.size()) {
			getMore();
		}

	}
}
