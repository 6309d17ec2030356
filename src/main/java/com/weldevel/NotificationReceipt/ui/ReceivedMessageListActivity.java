/*
 * Shows a paged list of received messages, filled by repeated requests through one shared request
 * helper and one request object. Resuming the screen or receiving a push-arrival broadcast calls
 * startRefresh on the list, and list refreshes reach onRefreshData through the listener set in
 * initViews; that method resets the page to 0, empties the rows and requests again. getMore asks
 * for the next page while the footer reports more. Every response comes back through the callback
 * methods here, which append rows and set the footer state from the page length, and tapping a row
 * opens its detail screen.
 */
package com.weldevel.NotificationReceipt.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.weldevel.NotificationReceipt.R;
import com.weldevel.NotificationReceipt.adapter.ReceivedMessageListAdapter;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.GetReceivedMessageListData;
import com.weldevel.NotificationReceipt.model.ReceivedMessageData;
import com.weldevel.NotificationReceipt.restApi.GetReceivedMessageListRequestHelper;
import com.weldevel.NotificationReceipt.util.Constants;
import com.weldevel.NotificationReceipt.widget.PullListViewFooterView;
import com.weldevel.NotificationReceipt.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceivedMessageListActivity extends Activity implements
		AdapterView.OnItemClickListener, OnHttpResponseCallback {
	private final String TAG = ReceivedMessageListActivity.class
			.getSimpleName();
	/**
	 * Zero-based page index sent with each request: onRefreshData sets it to 0, getMore adds one,
	 * and the two failure callbacks step it back by one.
	 */
	private int mPageCount = 0;
	private GetReceivedMessageListRequestHelper mRequestHelper;
	private PullRefreshListView mListView;
	private List<ReceivedMessageData> mReceivedMessageList = new ArrayList<ReceivedMessageData>();
	private ReceivedMessageListAdapter mMessageListAdapter;
	/**
	 * Built once in initData and reused; updateRequestData writes the current page into it before
	 * each execute, so the helper sends the latest page.
	 */
	private GetReceivedMessageListData mRequestData;
	private BroadcastReceiver mReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_topic_list_layout);
		initViews();
		initAdapter();
		initPushMessageReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Asks the list to refresh on every resume, so the rows are reloaded from page 0 each time
		// the screen comes back.
		mListView.startRefresh();
	}

	private void initViews() {
		mListView = (PullRefreshListView) this
				.findViewById(R.id.message_list_view);
		PullRefreshListView.OnRefreshListener onRefreshListener = new PullRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				ReceivedMessageListActivity.this.onRefreshData();
			}
		};
		mListView.setOnRefreshListener(onRefreshListener);
		mListView.setOnItemClickListener(this);
	}

	protected void initAdapter() {

		initData();
		mMessageListAdapter = new ReceivedMessageListAdapter(this,
				mReceivedMessageList, false);
		mListView.setAdapter(mMessageListAdapter);
	}

	private void initData() {
		mRequestData = new GetReceivedMessageListData();
		mRequestData.body.setPage(mPageCount);
		// The page size of 20 must match the 20 that onSucceedWithContent compares against to
		// decide whether another page exists.
		mRequestData.body.setPageSize(20);
		mRequestHelper = new GetReceivedMessageListRequestHelper();
		mRequestHelper.setHttpRequestParams(mRequestData);

	}

	private void initPushMessageReceiver() {
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// The broadcast only triggers a refresh; the new message itself comes from the
				// next request, not from the intent.
				ReceivedMessageListActivity.this.mListView.startRefresh();
			}

		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.PUSH_MESSAGE_ARRIVED_ACTION);

		// Registered here and unregistered in onDestroy, so pushes keep refreshing the list for
		// the whole life of the activity, not only while it is in front.
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	public void getMore() {
		// The status is set by onSucceedWithContent: a full page of 20 leaves it at has-more, and
		// a shorter page sets no-more, which stops further loads until a later response sets it
		// back.
		int status = mListView.getFooterView().getStatus();
		// only a footer that has more to load starts the next page
		if (status == PullListViewFooterView.STATUS_HASMORE) {
			mListView.showFooterLoading(this.getResources().getString(
					R.string.str_loading));
			// The page advances before the request. For example, if page 2 fails, it goes back to
			// 1, and the next tap asks for page 2 again.
			mPageCount++;
			updateRequestData();
			mRequestHelper.executeRequest(ReceivedMessageListActivity.this);
		}
	}

	private void onRefreshData() {
		mPageCount = 0;
		updateRequestData();
		if (mReceivedMessageList != null)
			mReceivedMessageList.clear();
		mMessageListAdapter.notifyDataSetChanged();
		mRequestHelper.executeRequest(this);
	}

	private void updateRequestData() {
		if (mRequestData != null) {
			mRequestData.body.setPage(mPageCount);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		if (mReceivedMessageList != null) {
			// Positions inside the list open the detail screen; any position at or past the list
			// size calls getMore instead.
			if (position >= 0 && position < mReceivedMessageList.size()) {
				ReceivedMessageData data = mReceivedMessageList.get(position);
				Intent intent = new Intent(this,
						ReceivedMessageDetailActivity.class);
				intent.putExtra("id", data.getId());
				// The detail screen gets the confirm flag as a boolean: a confirm value of 1 gives
				// true, and any other value gives false.
				intent.putExtra("isConfirm",
						data.getConfirm() == 1);
				intent.putExtra("group", data.getGroup());
				startActivity(intent);
			} else if (position >= mReceivedMessageList.size()) {
				this.getMore();
			}
		}

	}

	@Override
	public void onException() {
		// A page that failed is asked for again by the next tap.
		if (mPageCount > 0) {
			mPageCount--;
		}
		mListView.hiddenFooterLoading();
		onRefreshComplete();
		Toast.makeText(getApplicationContext(),
				R.string.string_request_exception, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(int code, String message) {
		// Same rollback as onException. The > 0 guard keeps a failed refresh of page 0 at 0
		// instead of -1.
		if (mPageCount > 0) {
			mPageCount--;
		}
		mListView.hiddenFooterLoading();
		onRefreshComplete();
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onSucceedWithContent(String content) {
		// The pull indicator and footer spinner stop before parsing, so they end even when the
		// body cannot be parsed.
		onRefreshComplete();
		mListView.hiddenFooterLoading();
		JSONArray messageJsonArray;
		try {
			Gson gson = new Gson();
			JSONObject response = new JSONObject(content);
			messageJsonArray = response.getJSONArray("list");
			for (int i = 0; i < messageJsonArray.length(); i++) {
				// Each array element is turned back into a string, mapped by Gson to a
				// ReceivedMessageData and appended after the rows already shown.
				ReceivedMessageData messageDataItem = gson.fromJson(messageJsonArray.get(i)
						.toString(), ReceivedMessageData.class);
				mReceivedMessageList.add(messageDataItem);
			}

			// a short page means there is nothing more to load
			if (messageJsonArray.length() < 20) {
				// For example, with 45 messages, pages 0 and 1 return 20 each and keep the footer
				// at has-more; page 2 returns 5 and switches it to no-more.
				mListView.setFooterViewTip(R.string.str_nomore);
				mListView
						.setFooterViewStatus(PullListViewFooterView.STATUS_NOMORE);
			} else {
				mListView
						.setFooterViewStatus(PullListViewFooterView.STATUS_HASMORE);
			}
			mMessageListAdapter.notifyDataSetChanged();

		} catch (JSONException e) {
			Toast.makeText(getApplicationContext(),
					R.string.string_parse_json_error, Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
		} catch (JsonSyntaxException e) {
			Toast.makeText(getApplicationContext(),
					R.string.string_parse_json_error, Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
		}
	}

	public void onRefreshComplete() {
		if (mListView != null)
			mListView.onRefreshComplete();
	}
}
