/*
 * List adapter that shows one Reminder per row. Each row has the user's name, the on-duty and
 * off-duty times colored by sign status, and an out-sign button that appears only when the item's
 * out-sign flag is 1. addData replaces or extends the list and refreshes the view. Tapping the
 * button goes through UserClockClickListener to onSignAction, an empty hook for subclasses. Rows
 * alternate between bg_color and white backgrounds by position.
 */
package com.zl.daka.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zl.daka.R;
import com.zl.daka.model.Reminder;

import java.util.List;

public class UserClockAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Must be a mutable list, because addData clears and adds to it in place.
	 */
	private List items;
	
	public UserClockAdapter(Context context, List items) {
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.userlist_item_layout2, null);
			holder.userName = (TextView) convertView.findViewById(R.id.txtUserName);
			holder.offTime = (TextView) convertView.findViewById(R.id.txtOfftime);
			holder.toTime = (TextView) convertView.findViewById(R.id.txtTotime);
			holder.outButton = (TextView) convertView.findViewById(R.id.butoutsige);
			
			// The name is shown and the date and week views are hidden only once, at inflation,
			// since no later bind changes them.
			holder.userName.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.tvdate).setVisibility(View.GONE);
			convertView.findViewById(R.id.tvweek).setVisibility(View.GONE);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Reminder item = (Reminder) items.get(position);
		
		holder.userName.setText(item.getUserName());
		holder.toTime.setText("上班："+formatTime(item.getAm()));
		holder.offTime.setText("下班："+formatTime(item.getPm()));
		setStatusColor(holder.toTime, item.getToSign());
		setStatusColor(holder.offTime, item.getOffSign());
		
		// Flag 1 shows the button with a listener for this item; any other value makes the button
		// invisible but keeps its space in the row.
		if(item.getOutSign()==1){
			holder.outButton.setVisibility(View.VISIBLE);
			holder.outButton.setOnClickListener(new UserClockClickListener(this, item));
		} else {
			holder.outButton.setVisibility(View.INVISIBLE);
		}
		
		// Even positions get bg_color and odd ones get white, so rows 0, 2 and 4 share one shade.
		if(position%2==0){
			convertView.setBackgroundColor(context.getResources().getColor(R.color.bg_color));
		} else {
			convertView.setBackgroundColor(Color.WHITE);
		}
		
		return convertView;
	}
	
	/**
	 * Turns the exact string "00:00:00" into "--:--:--"; any other value passes through unchanged,
	 * and calling equals on the literal means a null t is simply returned.
	 */
	private String formatTime(String t){
		if("00:00:00".equals(t)){
			return "--:--:--";
		}
		return t;
	}
	
	/**
	 * Status 0 colors the text grey and 1 colors it green; every other value, negatives included,
	 * colors it red.
	 */
	private void setStatusColor(TextView textView, int status){
		switch(status){
		case 0:
			textView.setTextColor(context.getResources().getColor(R.color.grey));
			break;
		case 1:
			textView.setTextColor(context.getResources().getColor(R.color.green));
			break;
		default:
			textView.setTextColor( context.getResources().getColor(R.color.red));
			break;
		}
	}
	
	/**
	 * append 为 false 时先清空已有数据; data 为 null 表示没有记录
	 */
	public void addData(List data, boolean append) {
		if (!append) {
			items.clear();
		}
		if (data != null) {
			items.addAll(data);
		}
		// Called even when nothing was added, so a cleared list redraws as empty.
		notifyDataSetChanged();
	}
	
	/**
	 * Called when the out-sign button of an item is clicked; override to handle it.
	 */
	public void onSignAction(String userName, String date, int userId){
		
	}
	
	private static class ViewHolder {
		TextView userName;
		TextView toTime;
		TextView offTime;
		TextView outButton;
	}
	
}
