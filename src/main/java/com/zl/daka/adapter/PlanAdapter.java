package com.zl.daka.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zl.daka.R;
import com.zl.daka.config.AppConstants;
import com.zl.daka.model.Event;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 项目计划适配器
 *
 */
public class PlanAdapter extends BaseAdapter {
	Context context;
	List items;

	public PlanAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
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

	/**
	 * Binds one Event per row and reuses the holder stored in the view's tag.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_plan_layout, null);
			holder.week = (TextView) convertView.findViewById(R.id.tvWeek);
			holder.date = (TextView) convertView.findViewById(R.id.tvDate);
			holder.time = (TextView) convertView.findViewById(R.id.tvTime);
			holder.content = (TextView) convertView.findViewById(R.id.tvContent);
			holder.address = (TextView) convertView.findViewById(R.id.tvAddress);
			holder.state = (TextView) convertView.findViewById(R.id.tvState);

			// setFlags replaces the paint flags rather than adding to them, so only underline
			// stays set.
			holder.state.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 划线
			holder.state.setTextColor(Color.BLUE);
			holder.address.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			holder.address.setTextColor(Color.BLUE);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag();

		Event plan = (Event) items.get(position);
		String date, time;
		// Status 1 rows take date and time from the modify date and time. All other rows take them
		// from the plan date and remind time.
		if (plan.getStatus() == 1) {
			date = plan.getModifyDate();
			time = plan.getModifyTime();
		}
		else {
			date = plan.getPlanDate();
			time = plan.getRemindTime();
		}

		// The phone link is shown only when the phone is not empty. The charger appears after it in
		// full-width brackets.
		if (!"".equals(plan.getPhone())) {
			holder.state.setVisibility(View.VISIBLE);
			holder.state.setText(plan.getPhone() + "（" + plan.getCharger() + "）");
			holder.state.setOnClickListener(new PlanPhoneClickListener(this, plan));
		}
		else
			holder.state.setVisibility(View.GONE);

		// date must be in yyyy-MM-dd form. If parsing fails, week is left empty.
		try {
			Calendar c = new GregorianCalendar();
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
			// DAY_OF_WEEK runs from 1 to 7, so subtracting 1 gives an index from 0 to 6.
			holder.week.setText(AppConstants.WEEK_NAMES[c.get(Calendar.DAY_OF_WEEK) - 1]);// 周几
		}
		catch (Exception e) {
			holder.week.setText("");
		}

		// An empty time leaves the text the reused row already had.
		if (!"".equals(time))
			holder.time.setText(time);
		holder.date.setText(date);
		// The company is rendered as HTML into the content text.
		holder.content.setText(Html.fromHtml(plan.getCompany()));// 显示内容
		holder.address.setText(plan.getAddress());
		holder.address.setOnClickListener(new PlanMapClickListener(this, plan));

		return convertView;
	}

	class ViewHolder {
		TextView date;
		TextView time;
		TextView content;
		TextView address;
		TextView state;
		TextView week;
	}
}
