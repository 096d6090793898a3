/*
 * List adapter that shows one attendance-statistics row per Bundle, with a user name and counts
 * for late, leave-early, absence and out-sign. getView binds each row and attaches four click
 * listeners that call back into this adapter. The late, leave-early and absence listeners call
 * onRecordAction with types 301, 302 and 303. The out-sign listener calls onSignAction with type
 * 304. Both callbacks are empty here, so a subclass overrides them to react to taps.
 */
package com.zl.daka.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zl.daka.R;

import java.util.List;

public class BaseStatisticalAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds Bundles; getView casts each element and reads the keys userName, userId, late,
	 * leaveearly and outsign, plus absence, which is read as a string.
	 */
	private List items;

	public BaseStatisticalAdapter(Context context, List items) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.userlist_item_layout, null);
			holder.userName = (TextView) convertView.findViewById(R.id.txtUserName);
			holder.lateText = (TextView) convertView.findViewById(R.id.tvlate);
			holder.leaveEarlyText = (TextView) convertView.findViewById(R.id.tvelr);
			holder.absenceText = (TextView) convertView.findViewById(R.id.tvque);
			holder.outSignText = (TextView) convertView.findViewById(R.id.tvout);

			convertView.setTag(holder);
			convertView.setOnClickListener(null);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Bundle item = (Bundle) items.get(position);
		String userName = item.getString("userName");
		String userId = item.getString("userId");
		holder.userName.setText(userName);
		// Each count gets a leading space, which turns it into a String, so setText does not treat
		// the int as a resource id.
		holder.lateText.setText(" " + item.getInt("late"));
		holder.leaveEarlyText.setText(" " + item.getInt("leaveearly"));
		holder.absenceText.setText(" " + item.getString("absence"));
		holder.outSignText.setText(" " + item.getInt("outsign"));

		 // Listeners are replaced on every bind, so a recycled row always reports the Bundle now
		 // at this position rather than the one it first showed.
		 holder.lateText.setOnClickListener(new LateClickListener(this, item, userName));
		 holder.leaveEarlyText.setOnClickListener(new LeaveEarlyClickListener(this, item, userName));
		 holder.outSignText.setOnClickListener(new OutSignClickListener(this, item, userName, userId));
		 holder.absenceText.setOnClickListener(new AbsenceClickListener(this, item, userName));
		return convertView;
	}

	/**
	 * 记录信息查看
	 * 
	 * @param userName 用户姓名
	 * @param type 记录类型 
	 */
	public void onRecordAction(String userName, int type) {

	}

	/**
	 * Called when a non-zero out-sign count is clicked; override to handle it.
	 */
	public void onSignAction(String userName, String userId, int type){
		
	}

	private static class ViewHolder {

		TextView userName;
		TextView lateText;
		TextView leaveEarlyText;
		TextView outSignText;
		TextView absenceText;
	}

}
