/*
 * Searches groups by name as the user types and lists the matches. afterTextChanged sends one
 * SearchGroupRequestHelper request for each non-empty text, and clears the results when the text
 * is empty. parseData replaces the contents of mGroupDataList, refreshes the adapter, and shows
 * the empty-result text only when a reply has no items. Tapping the screen_view layout hides the
 * soft keyboard.
 */
package com.weldevel.NotificationReceipt.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.weldevel.NotificationReceipt.R;
import com.weldevel.NotificationReceipt.adapter.GroupSearchResultListAdapter;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.GroupSearchResultData;
import com.weldevel.NotificationReceipt.model.SearchGroupData;
import com.weldevel.NotificationReceipt.restApi.SearchGroupRequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Join a group.
 *
 */
public class TabJoinGroupActivity extends Activity implements TextWatcher, View.OnClickListener {

	private final String TAG = "TabJoinGroupActivity";
	/**
	 * Group Name
	 */
	private EditText mGroupNameEditText;

	/**
	 * Display the result list
	 */
	private ListView mGroupListView;

	/**
	 * Search result data
	 */
	private List<GroupSearchResultData> mGroupDataList;

	/**
	 * Data adapter
	 */
	private GroupSearchResultListAdapter mSearchResultListAdapter;
	/**
	 * Progress bar
	 */
	private ProgressDialog mProgressDialog;

	private TextView mEmptyResultTextView;

	private LinearLayout mScreenView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_join_group_layout);
		initView();
	}

	/**
	 * Init the view.
	 */
	private void initView() {
		mGroupNameEditText = (EditText) findViewById(R.id.search_group_name_input);
		mGroupListView = (ListView) findViewById(R.id.group_search_result_list);
		mGroupNameEditText.addTextChangedListener(this);

		mEmptyResultTextView = (TextView) findViewById(R.id.search_empty_view);
		// Hidden until a reply comes back with zero items.
		mEmptyResultTextView.setVisibility(View.GONE);
		// Created once and handed to the adapter; later code clears and refills this same
		// instance.
		mGroupDataList = new ArrayList<GroupSearchResultData>();
		mSearchResultListAdapter = new GroupSearchResultListAdapter(this, mGroupDataList);
		mGroupListView.setAdapter(mSearchResultListAdapter);

		mScreenView = (LinearLayout) findViewById(R.id.screen_view);
		mScreenView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// hide the soft keyboard
		case R.id.screen_view:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Uses the clicked view's window token; flag 0 requests no special hide behaviour.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Required by TextWatcher; all work happens in afterTextChanged.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Required by TextWatcher; left empty.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		Log.d(TAG, "search");
		// Each non-empty edit sends its own request. A reply refills the list only while the input
		// still holds the text it answers, so a late reply to older text is dropped.
		final String name = mGroupNameEditText.getText().toString();
		// Empty text skips the network and clears the results in the else branch.
		if (!TextUtils.isEmpty(mGroupNameEditText.getText().toString())) {
			// A fresh helper and request object for each edit, so concurrent searches share no
			// request state.
			SearchGroupRequestHelper searchGroupRequestHelper = new SearchGroupRequestHelper();
			SearchGroupData searchGroupData = new SearchGroupData();
			searchGroupData.body.setName(mGroupNameEditText.getText().toString());
			searchGroupRequestHelper.setHttpRequestParams(searchGroupData);

			searchGroupRequestHelper.executeRequest(new OnHttpResponseCallback() {

				@Override
				public void onException() {
					// Failures only show a toast; the list keeps its previous results.
					Toast.makeText(getApplicationContext(), R.string.string_request_exception,
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onError(int code, String error) {
					Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSucceedWithContent(String data) {
					if (name.equals(mGroupNameEditText.getText().toString())) {
						parseData(data);
					}
				}
			});
		}
		else{
			// Clearing does not change the empty-result text, so it keeps whatever visibility the
			// last reply gave it.
			mGroupDataList.clear();
			mSearchResultListAdapter.notifyDataSetChanged();
		}
	}

	private void parseData(String data) {
		try {
			JSONObject response = new JSONObject(data);
			JSONArray jsonArray = response.getJSONArray("list");
			// The list is cleared only after "list" has been read, so a reply without that key
			// leaves the previous results.
			mGroupDataList.clear();
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject item = jsonArray.getJSONObject(j);
				GroupSearchResultData groupMessageData = new Gson().fromJson(item.toString(),
						GroupSearchResultData.class);
				mGroupDataList.add(groupMessageData);
			}
			mSearchResultListAdapter.notifyDataSetChanged();
			Log.d(TAG, "size of data:"+mGroupDataList.size());
			// Zero items shows the empty-result text, and one or more hides it.
			if(mGroupDataList.size() == 0) {
				Log.d(TAG, "set visible");
				mEmptyResultTextView.setVisibility(View.VISIBLE);
			}
			else
				mEmptyResultTextView.setVisibility(View.GONE);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), R.string.string_parse_json_error,
					Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.string_parse_json_error, Toast.LENGTH_SHORT).show();
		}
	}

	private void showProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.show();
	}

	private void dismissProgressDialog() {
		// Returns without effect when no dialog exists or it is already hidden.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

}
