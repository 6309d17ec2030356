/*
 * Shows group members in a grid, each cell with a name and the member's number. getView reuses
 * recycled cells through a holder, and updateView fills them from the current list. setDataList
 * swaps that list without notifying, so the grid only shows the new data once notifyDataSetChanged
 * is called.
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
import com.weldevel.NotificationReceipt.model.GroupMemberData;

import java.util.ArrayList;
import java.util.List;

public class MemberGridAdapter extends BaseAdapter {
    private final String TAG = "MemberGridAdapter";
	/**
	 * The empty list is a placeholder, replaced by the constructor and by setDataList.
	 */
	List<GroupMemberData> groupMemberList = new ArrayList<GroupMemberData>();
	LayoutInflater mInflater;
	public MemberGridAdapter(Context context, List<GroupMemberData> data){
	    groupMemberList = data;
		mInflater = LayoutInflater.from(context);
	}
	public void setDataList(List<GroupMemberData> data){
		// Only the reference changes; getCount and updateView read the new list on the next
		// redraw.
		groupMemberList = data;
	}

	@Override
	public int getCount() {
		return groupMemberList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.group_member_item_layout, null);
			holder = new ViewHolder();
			holder.userName = (TextView)convertView.findViewById(R.id.user_name_text);
			holder.studentID = (TextView)convertView.findViewById(R.id.student_id_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		updateView(position, holder);
		return convertView;
	}
	private void updateView(int position, ViewHolder holder){
		Log.d(TAG,"update view");
		GroupMemberData data = groupMemberList.get(position);
		holder.userName.setText(data.getName());
		holder.studentID.setText(data.getNum());
	}

	@Override
	public long getItemId(int position) {
		// The cell position doubles as the item id.
		return position;
	}

	@Override
	public Object getItem(int position) {
		return groupMemberList.get(position);
	}
	private class ViewHolder{
		public TextView userName;
		public TextView studentID;
	}

}
