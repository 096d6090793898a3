/*
 * Binds statistics Bundles to rows that show a date, its weekday and one value picked by the
 * adapter's type code. Rows reuse a ViewHolder kept as the view tag. Only type 304 makes rows
 * clickable. Those clicks pass the date through PopupItemClickListener to onItemClick, which is an
 * empty hook here.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 统计列表适配器
 */
public class PopupListAdapter extends BaseAdapter {
	private Context context;
	private List items;
	private int type;// 下述类型
	private String[] weekNames = new String[] {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

	public PopupListAdapter(Context context, List items, int type) {
		this.context = context;
		this.items = items;
		this.type = type;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		PopupListAdapter.ViewHolder holder;
		if (convertView == null) {
			holder = new PopupListAdapter.ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.tongji_item, null);
			holder.date = (TextView) convertView.findViewById(R.id.tvdate);
			holder.week = (TextView) convertView.findViewById(R.id.tvweek);
			holder.time = (TextView) convertView.findViewById(R.id.tvtime);// 各种天数或时间
			convertView.setTag(holder);
		}
		else
			holder = (PopupListAdapter.ViewHolder) convertView.getTag();

		Bundle item = (Bundle) items.get(position);
		holder.date.setText(item.getString("date"));
		// date must be in yyyy-MM-dd form. If parsing fails, the week text stays as it was, which
		// on a recycled row is the earlier row's weekday.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c = new GregorianCalendar();
			c.setTime(sdf.parse(item.getString("date")));
			holder.week.setText(weekNames[c.get(Calendar.DAY_OF_WEEK) - 1]);// 周几,周日是1,前面周日是0
		}
		catch (ParseException e) {
		}

		// Type 301 shows totime, 302 shows offtime, 303 shows absence in days and 304 shows count
		// in times. Any other type leaves the value text unchanged.
		switch (type) {
		case 301:
			holder.time.setText(item.getString("totime"));
			break;
		case 302:
			holder.time.setText(item.getString("offtime"));
			break;
		case 303:
			// For example, an absence of 1.5 prints as 1.5 followed by the day suffix.
			holder.time.setText(item.getDouble("absence") + "天");
			break;
		case 304:
			holder.time.setText(item.getInt("count") + "次");// 打卡次数
			convertView.setOnClickListener(new PopupItemClickListener(this, item));
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Empty hook, called with the clicked row's date for type 304.
	 */
	public void onItemClick(String date) {}

	class ViewHolder {
		TextView date;
		TextView week;
		TextView time;
	}
}
