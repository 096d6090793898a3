/*
 * List adapter that shows Attendance groups by name; the first row carries a checkbox and the
 * other rows show a state text instead. Each bind attaches a GroupSelectClickListener to the
 * checkbox. The listener clears the box's selected flag and reports the new checked state as 1 or
 * 0 through onCheckChanged, an empty hook for subclasses.
 */
package com.zl.daka.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zl.daka.R;
import com.zl.daka.model.Attendance;

import java.util.List;

public class GroupSelectAdapter extends BaseAdapter {

	Context context;
	List items;

	public GroupSelectAdapter(Context context, List items) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_groupcs, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbState);
			holder.stateText = (TextView) convertView.findViewById(R.id.cb_State);
			holder.nameText = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the first row gets a white background, a visible checkbox and a hidden state text.
		// Every other row gets bg_color, a hidden checkbox and a visible state text, also in a
		// reused first row.
		if(position==0){
			convertView.setBackgroundColor(Color.WHITE);
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.stateText.setVisibility(View.GONE);
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.bg_color));
			holder.checkBox.setVisibility(View.GONE);
			holder.stateText.setVisibility(View.VISIBLE);
		}
		Attendance item = (Attendance) items.get(position);
		// The state text is never filled in here, so it shows whatever the layout defines.
		holder.nameText.setText(item.getGroupName());
		
		// A fresh listener is set on every bind; other rows hide the box, so only the first row's
		// box can be tapped.
		holder.checkBox.setOnClickListener(new GroupSelectClickListener(this));
		return convertView;
	}

	/**
	 * Receives the tapped CheckBox itself rather than an item, with 1 for checked and 0 for
	 * unchecked.
	 */
	public void onCheckChanged(CheckBox v, int checked){
		
	}
	
	class ViewHolder {
		TextView stateText;
		TextView nameText;
		CheckBox checkBox;
	}

}
