/*
 * Lists sent messages with pull-to-refresh and paging of 20 items per page. A refresh resets the
 * page to 0, clears the list and sends the request; tapping the row past the last message calls
 * getMore, which asks for the next page only while the footer is in STATUS_HASMORE. The activity
 * is its own HTTP callback, so replies for both a refresh and a next page land in
 * onSucceedWithContent, which appends the parsed items and sets the footer from the page length.
 * Failures step the page counter back and close the spinners. Tapping a message opens
 * SentMessageDetailActivity with its id and group.
 */
package com.weldevel.NotificationReceipt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.weldevel.NotificationReceipt.R;
import com.weldevel.NotificationReceipt.adapter.SentMessageListAdapter;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.GetSentMessageListData;
import com.weldevel.NotificationReceipt.model.SentMessageData;
import com.weldevel.NotificationReceipt.restApi.GetSentMessageListRequestHelper;
import com.weldevel.NotificationReceipt.widget.PullListViewFooterView;
import com.weldevel.NotificationReceipt.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SentMessageListActivity extends Activity implements
		AdapterView.OnItemClickListener, OnHttpResponseCallback {
	
	private final String TAG = SentMessageListActivity.class.getSimpleName();

	protected PullRefreshListView mListView;
	private SentMessageListAdapter mMessageListAdapter;
	private GetSentMessageListData mRequestData;
	private GetSentMessageListRequestHelper mRequestHelper;
	/**
	 * Zero-based index of the page last requested; refresh, getMore and both error callbacks
	 * change it.
	 */
	private int mPageCount = 0;
	
	private List<SentMessageData> mSentMessageList = new ArrayList<SentMessageData>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_topic_list_layout);
		initViews();
		initAdapter();
	}

	private void initViews() {
		mListView = (PullRefreshListView) findViewById(R.id.message_list_view);
		PullRefreshListView.OnRefreshListener onRefreshListener = new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				onRefreshData();
			}
		}; 
		mListView.setOnRefreshListener(onRefreshListener);
		mListView.setOnItemClickListener(this);
	} 
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen asks the list to start a refresh.
		mListView.startRefresh();
	}

	protected void initAdapter() {
		initData();
		// The adapter is given mSentMessageList itself; the list is only cleared and appended to,
		// never reassigned.
		mMessageListAdapter = new SentMessageListAdapter(this, mSentMessageList, false);
		mListView.setAdapter(mMessageListAdapter);
	}
	
	private void initData() {
		mRequestData = new GetSentMessageListData();
		// One request object and helper serve every page, and later only the body's page changes,
		// through updateRequestData. The page size of 20 matches the last-page test in
		// onSucceedWithContent.
		mRequestData.body.setPage(mPageCount);
		mRequestData.body.setPageSize(20);
		mRequestHelper = new GetSentMessageListRequestHelper();
		mRequestHelper.setHttpRequestParams(mRequestData);
	}

	public void getMore() {
		int footerViewStatus = mListView.getFooterView().getStatus();
		// only load the next page while the footer is idle
		if (footerViewStatus == PullListViewFooterView.STATUS_HASMORE) {
			mListView.showFooterLoading(getResources().getString(
					R.string.str_loading));
			// The page is raised before the request, and the error callbacks undo this.
			mPageCount++;
			updateRequestData();
			mRequestHelper.executeRequest(this);
		}
	}
	
	private void onRefreshData() {
		mPageCount = 0;
		updateRequestData();
		if (mSentMessageList != null) {
			// The list is cleared before the request, so the page 0 reply starts a fresh list
			// instead of being appended.
			mSentMessageList.clear();
			mMessageListAdapter.notifyDataSetChanged();
		}
		mRequestHelper.executeRequest(this);
	}
	
	private void updateRequestData() {
		if (mRequestData != null) {
			mRequestData.body.setPage(mPageCount);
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
		Toast.makeText(getApplicationContext(),
				R.string.string_request_exception, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(int responseCode, String msg) {
		// Same step-back as onException; after a failed refresh the page is already 0 and stays
		// there.
		if (mPageCount > 0) {
			mPageCount--;
		}
		onRefreshComplete();
		mListView.hiddenFooterLoading();
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onSucceedWithContent(String content) {
		// The refresh and footer spinners close before parsing, so they stop even if parsing
		// fails.
		onRefreshComplete();
		mListView.hiddenFooterLoading();
		try {
			Gson gson = new Gson();
			JSONObject response = new JSONObject(content);
			JSONArray messageJsonArray = response.getJSONArray("list");
			// Items are appended in order; for example, page 0 with 20 items sets HASMORE, and
			// then page 1 with 7 items makes 27 in total and sets NOMORE.
			for (int i = 0; i < messageJsonArray.length(); i++) {
				SentMessageData messageDataItem = gson.fromJson(
						messageJsonArray.get(i).toString(),
						SentMessageData.class);
				mSentMessageList.add(messageDataItem);
			}
			if (messageJsonArray.length() < 20) {//在JSONArray不为空的条件下，长度小于20则说明为最后一页
				// STATUS_NOMORE keeps getMore from requesting again. An empty array also lands here.
				mListView.setFooterViewTip(R.string.str_nomore);
       			mListView.setFooterViewStatus(PullListViewFooterView.STATUS_NOMORE);
			} else {
       			// STATUS_HASMORE marks the footer idle, so getMore may fetch the next page.
       			mListView.setFooterViewStatus(PullListViewFooterView.STATUS_HASMORE);
			}
			mMessageListAdapter.notifyDataSetChanged();
			
		} catch (JSONException e) {
			Toast.makeText(getApplicationContext(),
					R.string.string_parse_json_error, Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
		} catch (JsonSyntaxException jse) {
			Toast.makeText(getApplicationContext(),
					R.string.string_parse_json_error, Toast.LENGTH_SHORT)
					.show();
			jse.printStackTrace();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		if (mSentMessageList != null) {
			if (position >= 0 && position < mSentMessageList.size()) {
				SentMessageData data = mSentMessageList.get(position);
				Intent intent = new Intent(this,
						SentMessageDetailActivity.class);
				intent.putExtra("id", data.getId());
				intent.putExtra("group", data.getGroup());
				startActivity(intent);
			} else if (position >= mSentMessageList.size()) {
				getMore();
			}
		}
	}

	public void onRefreshComplete() {
		if (mListView != null) {
			mListView.onRefreshComplete();
		}
	}
}
