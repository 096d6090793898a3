/*
 * List adapter that shows one Attendance per row as a name beside a checkbox, which is checked
 * when the item's status is 1. Each bind attaches a GroupMemberCheckListener. It reports the box's
 * new state through onStateChanged as 1 or 0, and that callback is empty here for subclasses to
 * override.
 */
package com.zl.daka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zl.daka.R;
import com.zl.daka.model.Attendance;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {

	Context context;
	List items;

	public GroupMemberAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_groupiv, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.tvName);
			holder.stateBox = (CheckBox) convertView.findViewById(R.id.cbState);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Attendance item = (Attendance) items.get(position);
		holder.nameText.setText(item.getUserName());
		// Only status 1 checks the box; any other value, such as 2, leaves it unchecked, so a
		// recycled row never keeps a stale check.
		holder.stateBox.setChecked(item.getStatus()==1);
		holder.stateBox.setOnClickListener(new GroupMemberCheckListener(this, item));
		convertView.setOnClickListener(null);
		return convertView;
	}

	public void onStateChanged(Attendance item, int status){}
	
	class ViewHolder {

		TextView nameText;
		CheckBox stateBox;
	}

}
