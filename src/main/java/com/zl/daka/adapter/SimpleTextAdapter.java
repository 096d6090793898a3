/*
 * List adapter that shows each Member's nickname, padded with a space on each side, in the
 * platform's single-line list item layout.
 */
package com.zl.daka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zl.daka.model.Member;

import java.util.List;

public class SimpleTextAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Elements must be Member objects, because getView casts them without a check.
	 */
	private List items;
	
	public SimpleTextAdapter(Context context, List items) {
		this.items = items;
		this.context = context;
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
		// A new view is inflated on every call and convertView is not used, so no row is recycled.
		View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, null);
		Member item = (Member) items.get(position);
		TextView text = (TextView) view.findViewById(android.R.id.text1);
		text.setText(" "+item.getNickname()+" ");
		return view;
	}
	
}
