/*
 * Lists the messages sent to one group, loaded page by page, and links to member management,
 * message creation and each message's detail. The group id and name come from the launching
 * Intent. initData builds one GetGroupMessageData and one helper, and these are reused with only
 * the page number changed between calls. A refresh resets the page to 0 and empties the list, and
 * getMore asks for the next page; both send the request with this activity as the callback.
 * Responses are appended, and the number of rows returned decides whether more can be loaded.
 */
package com.weldevel.NotificationReceipt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.weldevel.NotificationReceipt.R;
import com.weldevel.NotificationReceipt.adapter.SentMessageListAdapter;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.GetGroupMessageData;
import com.weldevel.NotificationReceipt.model.SentMessageData;
import com.weldevel.NotificationReceipt.restApi.GetGroupMessageRequestHelper;
import com.weldevel.NotificationReceipt.widget.PullListViewFooterView;
import com.weldevel.NotificationReceipt.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupCreatedMessageActivity extends Activity implements
        AdapterView.OnItemClickListener, OnHttpResponseCallback, View.OnClickListener {

    private static final String TAG = "GroupCreatedMessageActivity";
    private ImageButton mTitleBarBackButton;
    private TextView mTitleBarTitleTextView;
    private ImageButton mManageMemberButton;
    private Button mCreateMessageButton;
    protected PullRefreshListView mListView;
    /**
     * Zero-based page index sent with each request; getMore raises it before sending, and a
     * failure lowers it again.
     */
    private int mPageCount = 0;

    private int mGroupId;
    private String mGroupName;

    SentMessageListAdapter mSentMessageListAdapter;
    /**
     * Passed to the adapter in initAdapter; every change made here is followed by
     * notifyDataSetChanged.
     */
    List<SentMessageData> mSentMessageDataList = new ArrayList<SentMessageData>();

    private GetGroupMessageData mRequestData;
    private GetGroupMessageRequestHelper mRequestHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_created_message_layout);
        // initViews must run first, because initData (called from initAdapter) writes the group
        // name into the title view that initViews looks up, and initAdapter also needs mListView.
        initViews();
        initAdapter();

    }

    @Override
    protected void onResume(){
        super.onResume();
        // Asks the list view to start a refresh on every resume, the first one included; refreshes
        // reach onRefreshData through the listener set in initViews.
        mListView.startRefresh();
    }
    private void initViews() {

        mTitleBarBackButton = (ImageButton) findViewById(R.id.title_bar_back_btn);
        mTitleBarBackButton.setOnClickListener(this);
        mTitleBarTitleTextView = (TextView) findViewById(R.id.title_bar_title);

        mManageMemberButton = (ImageButton) findViewById(R.id.manage_member_btn);
        mManageMemberButton.setOnClickListener(this);
        mCreateMessageButton = (Button) findViewById(R.id.create_message_btn);
        mCreateMessageButton.setOnClickListener(this);

        mListView = (PullRefreshListView) findViewById(R.id.message_list_view);

        PullRefreshListView.OnRefreshListener listener = new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshData();
            }
        };
        mListView.setOnRefreshListener(listener);
        mListView.setOnItemClickListener(this);


    }

    protected void initAdapter() {
        initData();
        mSentMessageListAdapter = new SentMessageListAdapter(this, mSentMessageDataList, true);
        mListView.setAdapter(mSentMessageListAdapter);
    }

    private void initData() {

        Intent i = getIntent();
        // A missing id extra gives -1, which is still put in the request and passed on to the
        // other screens.
        mGroupId = i.getIntExtra("id", -1);

        Log.d(TAG, "groupid:" + mGroupId);


        mGroupName = i.getStringExtra("groupName");
        mTitleBarTitleTextView.setText(mGroupName);

        mRequestData = new GetGroupMessageData();
        mRequestData.body.setId(mGroupId);
        // This page size of 20 must match the 20 that onSucceedWithContent compares against to
        // decide whether more pages exist.
        mRequestData.body.setPageSize(20);
        mRequestData.body.setPage(mPageCount);

        mRequestData.head.setCmd("getSentMessageList");


        mRequestHelper = new GetGroupMessageRequestHelper();

        // Set only once; afterwards updateRequestData changes the page inside this same
        // mRequestData object.
        mRequestHelper.setHttpRequestParams(mRequestData);

    }

    public void getMore() {
        // STATUS_HASMORE is the only state that starts a load. A short page sets STATUS_NOMORE, so
        // later calls do nothing until a refresh returns a full page.
        int viewstatus = mListView.getFooterView().getStatus();
        if (viewstatus == PullListViewFooterView.STATUS_HASMORE) {
            mListView.showFooterLoading(getResources().getString(R.string.str_loading));
            // After page 0 loaded 20 rows the index becomes 1, and updateRequestData writes it
            // into the request body before the request is sent.
            mPageCount++;
            updateRequestData();
            mRequestHelper.executeRequest(this);
        }
    }

    private void onRefreshData() {
        // Starts again from page 0. The list is emptied and the adapter notified before the
        // request goes out, so old rows vanish at once and the response is not appended to them.
        mPageCount = 0;
        updateRequestData();
        if (mSentMessageDataList != null) {
            mSentMessageDataList.clear();
            mSentMessageListAdapter.notifyDataSetChanged();
        }
        mRequestHelper.executeRequest(this);
    }

    private void updateRequestData() {
        if (mRequestData != null) {
            mRequestData.body.setPage(mPageCount);
        }
    }


    public void onRefreshComplete() {
        if (mListView != null) {
            mListView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.manage_member_btn) {
            Intent i = new Intent(this, GroupMemberManageActivity.class);
            Log.d(TAG,"put into intent "+mGroupId);
            i.putExtra("id", mGroupId);
            i.putExtra("groupName", mGroupName);
            startActivity(i);

        } else if (id == R.id.title_bar_back_btn) {
            onBackPressed();

        }else if(id == R.id.create_message_btn){
            Intent intent = new Intent(this,SendMessageActivity.class);
            intent.putExtra("groupId",mGroupId);
            startActivity(intent);

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(mSentMessageDataList != null){

            // A position inside the list opens that message's detail with its id and the group
            // name. Any position at or past the list size calls getMore, which loads only when the
            // footer status allows it.
            if(position >= 0 && (position < mSentMessageDataList.size())){
                SentMessageData sentMessageData = mSentMessageDataList.get(position);
                Intent intent = new Intent(this,SentMessageDetailActivity.class);
                intent.putExtra("id",sentMessageData.getId());
                intent.putExtra("group",mGroupName);
                startActivity(intent);

            }else if(position >= mSentMessageDataList.size()){
                getMore();
            }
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
        Toast.makeText(getApplicationContext(), R.string.string_request_exception,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // For example, a failed request for page 2 returns the index to 1, and the next getMore
        // asks for page 2 again; a failed refresh stays at 0.
        if (mPageCount > 0) {
            mPageCount--;
        }
        onRefreshComplete();
        mListView.hiddenFooterLoading();
        Toast.makeText(getApplicationContext(),errMsg,Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onSucceedWithContent(String content) {
        // Refresh and footer loading are ended before parsing, so both stop even when the content
        // cannot be parsed.
        onRefreshComplete();
        mListView.hiddenFooterLoading();
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            for(int i = 0;i < jsonArray.length(); i++){
                JSONObject sentMsgObject = jsonArray.getJSONObject(i);

                // Each element is parsed twice: org.json splits the array, then Gson maps the
                // element's text onto SentMessageData.
                Gson gson = new Gson();
                SentMessageData sentMessageData = gson.fromJson(sentMsgObject.toString(),SentMessageData.class);
                // Rows are appended, so a page 0 response lands on the list that onRefreshData
                // emptied, and later pages follow the earlier ones.
                mSentMessageDataList.add(sentMessageData);
            }

            // a short page means there is nothing more to load
            if(jsonArray.length() < 20){
                mListView.setFooterViewTip(R.string.str_nomore);
                // STATUS_NOMORE makes getMore ignore further taps. STATUS_HASMORE lets the next
                // footer tap load.
                mListView.setFooterViewStatus(PullListViewFooterView.STATUS_NOMORE);
            }else{
                // With 45 messages, pages 0 and 1 return 20 rows each and land here, and page 2
                // returns 5 and takes the NOMORE branch. With exactly 40, one more request for
                // page 2 returns 0 rows to reach it.
                mListView.setFooterViewStatus(PullListViewFooterView.STATUS_HASMORE);
            }

            mSentMessageListAdapter.notifyDataSetChanged();

        }  catch (JSONException e) {
            // On a parse failure the footer status is left unchanged and the adapter is not
            // notified, though rows parsed before the failure stay in mSentMessageDataList.
            Toast.makeText(getApplicationContext(), R.string.string_parse_json_error,Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }catch(JsonSyntaxException e2){
            Toast.makeText(getApplicationContext(), R.string.string_parse_json_error,Toast.LENGTH_SHORT).show();
            e2.printStackTrace();
        }
    }
}
