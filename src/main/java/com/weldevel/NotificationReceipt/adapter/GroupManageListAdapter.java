/*
 * Shows a list of groups, each row with a name and a member count line formatted from a string
 * resource. getView reuses recycled rows through a holder, and updateView fills them from the list
 * passed to the constructor, which the adapter keeps by reference.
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
import com.weldevel.NotificationReceipt.model.GroupInfoData;

import java.util.ArrayList;
import java.util.List;

public class GroupManageListAdapter extends BaseAdapter {
	private final String TAG = "GroupManageListAdapter";
	/**
	 * The empty list is only a placeholder; the constructor replaces it with the caller's list.
	 */
	private List<GroupInfoData> mGroupInfoList = new ArrayList<GroupInfoData>();
	private LayoutInflater mInflater;
	private Context mContext;
	public GroupManageListAdapter(Context context, List<GroupInfoData> groupList){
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
		Log.d(TAG,"getView");
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView  = mInflater.inflate(R.layout.group_list_item_layout, null);
			holder.name = (TextView)convertView.findViewById(R.id.group_name_text);
			holder.num = (TextView)convertView.findViewById(R.id.member_num_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		updateView(position,holder);
		return convertView;
	}
	private void updateView(int position, ViewHolder holder){
		GroupInfoData group = mGroupInfoList.get(position);
		holder.name.setText(group.getName());
		// The member count is passed as the format argument of group_num_string.
		holder.num.setText(mContext.getString(R.string.group_num_string, group.getNum()));

	}
	@Override
	public Object getItem(int position) {
		return mGroupInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}
	private class ViewHolder{
		public TextView name;
		public TextView num;
		
	}

}
