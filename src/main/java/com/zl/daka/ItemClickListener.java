/*
 * Handles taps on the plan list, taking the Event from the list's adapter at the tapped position.
 */
package com.zl.daka;

import android.view.View;
import android.widget.AdapterView;

import com.zl.daka.model.Event;

/**
 * Which of the two branches runs depends only on whether selectedPlan is set.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
	final PlanListActivity activity;

	ItemClickListener(PlanListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Event plan = (Event) parent.getAdapter().getItem(position);
		// 带着外勤打卡进来时选择要匹配的计划, 否则查看或编辑计划
		if (activity.selectedPlan != null) {
			activity.showConfirmDialog(plan);
		} else {
			activity.openPlanEditor(plan);
		}
	}
}
