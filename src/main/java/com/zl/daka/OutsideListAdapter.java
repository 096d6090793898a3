/*
 * Handles plan links on the field punch list: a punch already tied to a plan asks to unbind it,
 * otherwise a plan built from the punch opens PlanListActivity to pick a match.
 */
package com.zl.daka;

import android.content.Context;
import android.content.Intent;

import com.zl.daka.adapter.OutsideAdapterBase;
import com.zl.daka.model.Event;
import com.zl.daka.model.Place;
import com.zl.daka.util.StringUtil;

import java.util.List;

class OutsideListAdapter extends OutsideAdapterBase {
	final OutsideCheckActivity activity;

	OutsideListAdapter(OutsideCheckActivity activity, Context context, List items, boolean isAuditor) {
		super(context, items, isAuditor);
		this.activity = activity;
	}

	@Override
	public void onPlanClick(int position) {
		// Recorded first so OutsideHandler clears the right row after an unbind.
		activity.selectedIndex = position;
		Place place = (Place) getItem(position);
		if (!StringUtil.isEmpty(place.getPlanId())) {
			activity.confirmUnbind(place.getPlanId());
			return;
		}
		// 以外勤打卡(opId, 日期, 时间, 地址, 坐标)选择要匹配的计划
		String[] dateTime = place.getDateTime().split(" ");
		Event plan = new Event();
		plan.setOpId(place.getId());
		plan.setPlanDate(dateTime[0]);
		plan.setRemindTime(dateTime[dateTime.length - 1]);
		plan.setAddress(place.getAddress());
		plan.setLatitude(place.getLatitude());
		plan.setLongitude(place.getLongitude());
		Intent intent = new Intent(activity, PlanListActivity.class);
		intent.setFlags(OutsideCheckActivity.requestEdit);
		intent.putExtra("plan", plan);
		activity.startActivity(intent);
	}
}
