/*
 * getView recycles rows through a ViewHolder tag and shows each Place's 1-based index, dateTime
 * and address. It sets the plan button's text from whether planId is empty. For non-auditors a
 * click passes the row's position to onPlanClick, which is empty here so that subclasses can
 * supply it.
 */
package com.zl.daka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zl.daka.R;
import com.zl.daka.model.Place;
import com.zl.daka.util.StringUtil;

import java.util.List;

/**
 * 外勤打卡列表. 每项是一个 Place: address 为地址, dateTime 为"日期 时间", planId 为已匹配的计划ID.
 * 审核者(管理员或查看他人记录)只能查看, 本人可以匹配计划或解除匹配.
 */
public class OutsideAdapterBase extends BaseAdapter {
	private Context context;
	private List items;
	/**
	 * Fixed at construction, so every row of one adapter is either read-only or actionable.
	 */
	private boolean auditor;

	public OutsideAdapterBase(Context context, List items, boolean auditor) {
		this.context = context;
		this.items = items;
		this.auditor = auditor;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.outcheck_item, null);
			holder.index = (TextView) convertView.findViewById(R.id.tvWai);
			holder.time = (TextView) convertView.findViewById(R.id.checktime);
			holder.location = (TextView) convertView.findViewById(R.id.checkloc);
			holder.planButton = (TextView) convertView.findViewById(R.id.chuan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Place place = (Place) items.get(position);
		// 序号与地图上的标注序号一致
		holder.index.setText(String.valueOf(position + 1));
		holder.time.setText(place.getDateTime());
		holder.location.setText(place.getAddress());
		boolean matched = !StringUtil.isEmpty(place.getPlanId());
		if (auditor) {
			holder.planButton.setText(matched ? "已匹配计划" : "未匹配计划");
			// Auditor rows get no listener and take no clicks, so the label only shows status.
			holder.planButton.setOnClickListener(null);
			holder.planButton.setClickable(false);
		} else {
			holder.planButton.setText(matched ? "解除匹配" : "匹配计划");
			holder.planButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the position, not the Place, so the subclass reads the row from its
					// own list; the third row gives 2.
					onPlanClick(position);
				}
			});
		}
		return convertView;
	}

	/**
	 * Empty here. Subclasses override it to match or unbind the plan of the given row.
	 */
	public void onPlanClick(int position) {
	}

	class ViewHolder {
		TextView index;
		TextView time;
		TextView location;
		TextView planButton;
	}
}
