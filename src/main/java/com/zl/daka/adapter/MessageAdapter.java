/*
 * Binds each Habit in the list to an item_message row showing its title, from and time. The list
 * is held by reference, so its owner changes it and then calls notifyDataSetChanged.
 */
package com.zl.daka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zl.daka.R;
import com.zl.daka.model.Habit;

import java.util.List;

/**
 * 首页消息列表
 */
public class MessageAdapter extends BaseAdapter {

	Context context;
	List items;

	public MessageAdapter(Context context, List items) {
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
		if (convertView == null) {
			// A row is inflated only when none is recycled; a recycled row is bound again through
			// findViewById on each call.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_message, null);
		}
		// Every item must be a Habit, or this cast throws.
		Habit item = (Habit) items.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.tvName)).setText(item.getFrom());
		((TextView) convertView.findViewById(R.id.time)).setText(item.getTime());
		return convertView;
	}
}
