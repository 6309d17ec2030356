/*
 * Lists group search results and lets the user join a group from its row. updateView draws the
 * join button disabled with a joined icon when a group's state is 0, and enabled otherwise,
 * storing the row position in the button tag. A tap goes through onClick to doJoin, which asks for
 * plain confirmation when validate is 0 or for a captcha when it is 1. executeJoin then sends the
 * request with a progress dialog shown until a callback arrives. On success the row's data object
 * is changed in place and the list is redrawn.
 */
package com.weldevel.NotificationReceipt.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.weldevel.NotificationReceipt.NotificationReceiptPreference;
import com.weldevel.NotificationReceipt.R;
import com.weldevel.NotificationReceipt.httpUtil.OnHttpResponseCallback;
import com.weldevel.NotificationReceipt.model.GroupSearchResultData;
import com.weldevel.NotificationReceipt.model.JoinGroupData;
import com.weldevel.NotificationReceipt.restApi.JoinGroupRequestHelper;

import java.util.ArrayList;
import java.util.List;

public class GroupSearchResultListAdapter extends BaseAdapter implements View.OnClickListener {
	private final String TAG = "GroupSearchResultListAdapter";
	private List<GroupSearchResultData> mGroupInfoList = new ArrayList<GroupSearchResultData>();
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Holds the latest progress dialog; each executeJoin creates a new one and overwrites this
	 * reference.
	 */
	private ProgressDialog mProgressDialog;
	
	public GroupSearchResultListAdapter(Context context, List<GroupSearchResultData> groupList){
	  mInflater = LayoutInflater.from(context);
	  mGroupInfoList = groupList;
	  mContext = context;
	}

	@Override
	public int getCount() {
		return mGroupInfoList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView  = mInflater.inflate(R.layout.group_search_list_item_layout, null);
			holder.name = (TextView)convertView.findViewById(R.id.group_name_text);
			holder.num = (TextView)convertView.findViewById(R.id.member_num_text);
			holder.joinButton = (ImageButton)convertView.findViewById(R.id.join_group_btn);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		updateView(position,holder);
		return convertView;
	}
	private void updateView(int position, ViewHolder holder){
		GroupSearchResultData group = mGroupInfoList.get(position);
		holder.name.setText(group.getName());
		holder.num.setText(mContext.getString(R.string.group_num_string, group.getNum()));
		holder.joinButton.setTag(position);
		// The adapter handles all join button clicks itself, and onClick tells them apart by view
		// id and tag.
		holder.joinButton.setOnClickListener(this);
		// State 0 means already joined, so the button is disabled and cannot start a second join
		// for that group.
		if(group.getState() == 0){
			holder.joinButton.setImageResource(R.drawable.has_joined_group_icon);
			holder.joinButton.setEnabled(false);
		}else{
			holder.joinButton.setImageResource(R.drawable.join_group_button_selector);
			holder.joinButton.setEnabled(true);
		}
	}
	@Override
	public Object getItem(int position) {
		return mGroupInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private class ViewHolder{
		public TextView name;
		public TextView num;
		public ImageButton joinButton;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.join_group_btn){
			// The tag is the Integer position stored in updateView.
			int position = (Integer)v.getTag();
			doJoin(position);
			
		}
		
	}
	private void doJoin(final int position){
		final GroupSearchResultData data = mGroupInfoList.get(position);
		// Validate 0 joins after a yes or no dialog, sending an empty captcha. When validate is
		// neither 0 nor 1, neither branch runs and the tap does nothing.
		if(data.getValidate() == 0){
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setPositiveButton("确认加入", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					executeJoin(position,"");
					
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			}).setTitle("加入群组").setMessage("确认加入该群吗？").show();
			
		}else if(data.getValidate() == 1){
			// Dialog layout with the captcha input, looked up again inside the positive button
			// handler.
			final View dialogView = mInflater.inflate(R.layout.join_group_dialog_layout, null);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			
			builder.setPositiveButton("确认加入", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			}).setTitle("加入群组").setView(dialogView);
			// The dialog is created and shown first because its positive button can only be
			// fetched after it is shown.
			final AlertDialog captchaDialog = builder.create();
			captchaDialog.show();
			// replace the default handler so the dialog stays open while the captcha is empty
			captchaDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					EditText etVcode = (EditText)dialogView.findViewById(R.id.verification_code_input);
					// Empty input shows a toast and leaves the dialog open. Otherwise the typed
					// text is sent and the dialog is dismissed by hand, since the replaced handler
					// no longer closes it.
					if(data.getValidate() ==1 && TextUtils.isEmpty(etVcode.getText().toString())){
						Toast.makeText(mContext, mContext.getString(R.string.captcha_is_null), Toast.LENGTH_SHORT).show();
					}else{
						executeJoin(position,etVcode.getText().toString());
						captchaDialog.dismiss();
					}
					
				}
			});
		}
		
	}
	/**
	 * The captcha is the empty string on the confirm-only path.
	 */
	private void executeJoin(final int position, String captcha){
		showProgressDialog();
		final GroupSearchResultData data = mGroupInfoList.get(position);
		JoinGroupData joinRequestData = new JoinGroupData();
		joinRequestData.body.setCaptcha(captcha);
		joinRequestData.body.setId(data.getId());
		// The user id comes from the shared preference singleton.
		joinRequestData.body.setUserID(NotificationReceiptPreference.getInstance().getUserId());
		JoinGroupRequestHelper helper = new JoinGroupRequestHelper();
		helper.setHttpRequestParams(joinRequestData);
		helper.executeRequest(new OnHttpResponseCallback() {
			
			@Override
			public void onException() {
				dismissProgressDialog();
				// Every callback path dismisses the progress dialog before showing its toast.
				Toast.makeText(mContext, R.string.string_request_exception,Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onError(int returnCode, String errorMessage) {
				dismissProgressDialog();
				Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onSucceedWithContent(String url) {
				dismissProgressDialog();
				Toast.makeText(mContext, R.string.join_group_successfully, Toast.LENGTH_SHORT).show();
				// Marks the row joined and bumps its count locally instead of reloading, e.g. 12
				// members becomes 13. This disables the join button on redraw.
				// The group taken at tap time: a new search may have replaced the rows since.
				data.setState(0);
				int num = data.getNum();
				data.setNum(++num);
				notifyDataSetChanged();
				
			}
		});
	}
	private void showProgressDialog(){
		mProgressDialog = new ProgressDialog(this.mContext);
		mProgressDialog.show();
	}
	private void dismissProgressDialog(){
		// Dismisses only when a dialog exists and is still up, so a callback arriving after one
		// was closed is harmless.
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}

}
