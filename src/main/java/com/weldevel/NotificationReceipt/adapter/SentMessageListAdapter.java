/*
 * Supplies list rows for sent messages, one per SentMessageData in the list passed to the
 * constructor. Each row shows the group, title, time, and the confirmed and unconfirmed counts.
 * When the adapter is built for a single group, the group label is hidden. Row views are recycled,
 * and each inflated view keeps a ViewHolder in its tag, so the child views are looked up only once
 * per row.
 */
package com.weldevel.NotificationReceipt.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldevel.NotificationReceipt.R;
import com.weldevel.NotificationReceipt.model.SentMessageData;

import java.util.ArrayList;
import java.util.List;

public class SentMessageListAdapter extends BaseAdapter {

	private final String TAG = "SentMessageListAdapter";

	private Context mContext;

	private LayoutInflater mInflater;

	/**
	 * The constructor replaces this list with the caller's list. That list is kept by reference,
	 * not copied, so later changes the caller makes to it appear in the adapter.
	 */
	List<SentMessageData> mMessageDataList = new ArrayList<SentMessageData>();
	
	private boolean mIsInGroup;

	public SentMessageListAdapter(Context context,
			List<SentMessageData> sentMessages, boolean isInGroup) {
		Log.d(TAG, "construct");
		mInflater = LayoutInflater.from(context);
		mMessageDataList = sentMessages;
		mContext = context;
		mIsInGroup = isInGroup;
	}

	@Override
	public int getCount() {
		return mMessageDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessageDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an item's id changes whenever items before it are
		// added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d(TAG, "getView");
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.sent_message_list_item_layout, null);
			holder = new ViewHolder();

			holder.mGroup = (TextView) convertView
					.findViewById(R.id.group_text);
			holder.mTitle = (TextView) convertView
					.findViewById(R.id.title_text);
			holder.mTime = (TextView) convertView.findViewById(R.id.time_text);
			holder.mConfirmedNum = (TextView) convertView
					.findViewById(R.id.confirmed_num_text);
			holder.mUnconfirmedNum = (TextView) convertView
					.findViewById(R.id.unconfirmed_num_text);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		updateView(position, holder);
		return convertView;
	}

	private void updateView(int position, ViewHolder holder) {
		SentMessageData messageData = mMessageDataList.get(position);

		holder.mGroup.setText(messageData.getGroup());
		holder.mTitle.setText(messageData.getTitle());
		holder.mTime.setText(messageData.getTime());
		// Appending "" turns the count into text; setText given a bare int would read it as a
		// string resource id.
		holder.mConfirmedNum.setText(messageData.getConfirmedNum() + "");
		holder.mUnconfirmedNum.setText(messageData.getUnconfirmedNum() + "");
		
		// Visibility is set in both branches because a recycled row keeps whatever visibility its
		// last use left behind.
		if(mIsInGroup){
			holder.mGroup.setVisibility(View.GONE);
		}else{
			holder.mGroup.setVisibility(View.VISIBLE);
		}
	}

	private class ViewHolder {
		private TextView mGroup;
		private TextView mTitle;
		private TextView mTime;
		private TextView mConfirmedNum;
		private TextView mUnconfirmedNum;
	}

}
