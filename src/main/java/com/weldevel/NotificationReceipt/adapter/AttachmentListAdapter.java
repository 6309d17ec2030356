/*
 * Shows attachment rows, each with an address, a time and a check box, and lets at most one row be
 * checked at a time. getView reuses recycled row views through a holder, and updateView binds a
 * row, stores its position in the check box tag and registers the adapter itself as the check
 * listener. onCheckedChanged reads that tag back, updates checkedItemId and the checked set, then
 * redraws, so the selection is kept in the adapter and not in the recycled views.
 */
package com.weldevel.NotificationReceipt.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.weldevel.NotificationReceipt.R;
import com.weldevel.NotificationReceipt.model.AttachmentData;

import java.util.HashSet;
import java.util.List;

public class AttachmentListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<AttachmentData> mAttachmentDataList;
	/**
	 * Positions currently checked. After any onCheckedChanged it holds at most one entry, and
	 * getCheckedItems hands out this same set object, so callers see later changes.
	 */
	private HashSet<Integer> mChekedItems = new HashSet<Integer>();
	/**
	 * Position of the checked row, or -1 when no row is checked.
	 */
	private int checkedItemId = -1;

	public AttachmentListAdapter(Context context, List<AttachmentData> data){
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mAttachmentDataList = data;
	}
	public int getCheckedItemId(){
		return checkedItemId;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The tag is the Integer position set in updateView; toString then valueOf turns it back
		// into an int.
		int position = Integer.valueOf(buttonView.getTag().toString());
		if(isChecked){
			checkedItemId = position;
			// One row at a time: a row checked earlier may be off screen, where no redraw unchecks it.
			mChekedItems.clear();
			mChekedItems.add(position);
		}else{
			mChekedItems.remove(position);
			if(checkedItemId == position){
				checkedItemId = -1;
			}
			
		}
		// Redrawing leaves only checkedItemId's row checked. Any other row shown checked is
		// unchecked by setChecked(false), which calls this listener again and removes it from the
		// set.
		this.notifyDataSetChanged();
		
	}
	public HashSet<Integer> getCheckedItems(){
		return mChekedItems;
	}

	@Override
	public Object getItem(int id) {
		return mAttachmentDataList.get(id);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public int getCount() {
		return mAttachmentDataList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.message_attachment_list_item_layout, null);
			holder.mName = (TextView)convertView.findViewById(R.id.attachment_name_text);
			holder.mTime = (TextView)convertView.findViewById(R.id.attachment_create_time_text);
			holder.mCheck = (CheckBox)convertView.findViewById(R.id.attachment_check);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		updateView(position, holder);
		return convertView;
	}
	private void updateView(int position, ViewHolder holder){
		Log.d("AttachmentListAdapter","position:" + position + ",checkedId" + this.checkedItemId);
		AttachmentData data = mAttachmentDataList.get(position);
		holder.mName.setText(data.getAddress());
		holder.mTime.setText(data.getTime());
		holder.mCheck.setTag(position);
		// The listener is attached before setChecked, so unchecking a recycled box that was
		// checked fires onCheckedChanged with this row's tag.
		holder.mCheck.setOnCheckedChangeListener(this);
		// Only the row matching checkedItemId is drawn checked; with checkedItemId 2, row 2 gets
		// true and every other row gets false.
		if(checkedItemId == position){
			holder.mCheck.setChecked(true);
		}else{
			holder.mCheck.setChecked(false);
		}
	}
	private class ViewHolder{
		TextView mName;
		TextView mTime;
		CheckBox mCheck;
	}

}
