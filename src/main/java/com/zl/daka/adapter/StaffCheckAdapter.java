/*
 * List adapter that shows Members as a nickname beside a checkbox, recycling rows through a
 * ViewHolder. Each bind attaches a StaffCheckClickListener, which passes the row's Member to
 * onItemSelected, an empty hook a subclass overrides. Unlike the group member list, no checked
 * value is sent, so the item is the only context the handler gets.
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
import com.zl.daka.model.Member;

import java.util.List;

public class StaffCheckAdapter extends BaseAdapter {

	private Context context;
	private List items; 

	public StaffCheckAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows reuse the group-member layout. Each item must be a Member, and the box is checked only
	 * when getChecked() returns 1.
	 */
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
		Member item = (Member) items.get(position);
		holder.nameText.setText(item.getNickname());
		// Both branches set the box, so a recycled row never keeps the previous member's check.
		if(item.getChecked()==1){
			holder.stateBox.setChecked(true);
		} else {
			holder.stateBox.setChecked(false);
		}
		// The box toggles on tap before onItemSelected runs, and item.getChecked() is not changed
		// here.
		holder.stateBox.setOnClickListener(new StaffCheckClickListener(this, item));
		return convertView;
	}

	/**
	 * 员工选择/取消
	 */
	public void onItemSelected(Member item) {

	}

	class ViewHolder {

		TextView nameText;
		CheckBox stateBox;
	}

}
