/*
 * Lists received messages and lets the user confirm each one from its row. mIsInGroup, fixed at
 * construction, hides the group name line when set. updateView shows a confirmed icon on a
 * disabled button when confirm is 1, and an enabled confirm button otherwise. Taps go through
 * onClick to executeConfirmMessage, which sends the message id and, on success, marks the message
 * confirmed and redraws.
 */
package com.weldevel.NotificationReceipt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.weldevel.NotificationReceipt.R;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.ConfirmReceivedMessageData;
import com.weldevel.NotificationReceipt.model.ReceivedMessageData;
import com.weldevel.NotificationReceipt.restApi.ConfirmReceivedMessageRequestHelper;
import com.weldevel.NotificationReceipt.widget.FixedListImageButton;

import java.util.ArrayList;
import java.util.List;

public class ReceivedMessageListAdapter extends BaseAdapter implements View.OnClickListener {
	
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Fixed for the adapter's life, so setting visibility once per inflated row is enough even
	 * when rows are recycled.
	 */
	private boolean mIsInGroup;
	private List<ReceivedMessageData> mMessageList = new ArrayList<ReceivedMessageData>(); 
    
	public ReceivedMessageListAdapter(Context context, List<ReceivedMessageData> messageList , boolean isInGroup){
		mInflater = LayoutInflater.from(context);
		mMessageList = messageList;
		mContext = context;
		mIsInGroup = isInGroup;
		
	}
	
	@Override
	public int getCount() {
		return mMessageList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
		  holder = new ViewHolder();
		  convertView = mInflater.inflate(R.layout.received_message_list_item_layout, null);
		  holder.group = (TextView)convertView.findViewById(R.id.group_from_text);
		  if(mIsInGroup){
			  holder.group.setVisibility(View.GONE);
		  }else{
			  holder.group.setVisibility(View.VISIBLE);
		  }
		  holder.title = (TextView)convertView.findViewById(R.id.title_text);
		  holder.time = (TextView)convertView.findViewById(R.id.message_create_time_text);
		  holder.confirmButton = (FixedListImageButton)convertView.findViewById(R.id.confirm_btn);
		  convertView.setTag(holder);
		}else{
		  holder = (ViewHolder)convertView.getTag();	
		}
		
		updateView(position, holder);
		
		return convertView;
	}
	private void updateView(int position, ViewHolder holder){
		ReceivedMessageData message = mMessageList.get(position);
		// The group text is set even when the line is hidden, which keeps binding the same in both
		// modes.
		holder.group.setText(message.getGroup());
		holder.title.setText(message.getTitle());
		holder.time.setText(message.getTime());
		holder.confirmButton.setTag(position);//remember position and confirm current message
		// Confirm 1 means already confirmed; the button is then disabled, so the message cannot be
		// confirmed twice from the list.
		if(message.getConfirm() == 1){
			holder.confirmButton.setImageResource(R.drawable.ic_message_item_confirmed);
			holder.confirmButton.setEnabled(false);
		}else{
			holder.confirmButton.setImageResource(R.drawable.message_item_confirm_btn_selector);
			holder.confirmButton.setEnabled(true);
		}
		holder.confirmButton.setOnClickListener(this);
	}
	@Override
	public Object getItem(int position) {
		return mMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Unlike the other adapters, the item id is the message's own id, not its position.
		return mMessageList.get(position).getId();
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.confirm_btn){
			// The tag is the Integer position stored in updateView.
			int postion = (Integer)v.getTag();
			executeConfirmMessage(postion);
		}
	}
	
	private void executeConfirmMessage(final int position){
		final ReceivedMessageData data = mMessageList.get(position);
		ConfirmReceivedMessageRequestHelper helper = new ConfirmReceivedMessageRequestHelper();
		ConfirmReceivedMessageData requestData = new ConfirmReceivedMessageData();
		// The request carries only the message id.
		requestData.body.setId(data.getId());
		helper.setHttpRequestParams(requestData);
		helper.executeRequest(new OnHttpResponseCallback() {
			
			@Override
			public void onException() {
				// On failure the message stays unconfirmed and its button enabled, so the user can
				// tap again.
				Toast.makeText(mContext, R.string.string_request_exception, Toast.LENGTH_SHORT).show();
				
			}
			
			@Override
			public void onError(int returnCode, String errorMessage) {
				Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSucceedWithContent(String url) {
				// Marks the message taken at click time, as a refresh may have replaced the rows
				// since, then redraws so the row shows confirmed and disabled.
				data.setConfirm(1);
				notifyDataSetChanged();
			}
		});
	}
	private class ViewHolder{
		TextView group;
		TextView title;
		TextView time;
		FixedListImageButton confirmButton;
	}
	
	
	

}
