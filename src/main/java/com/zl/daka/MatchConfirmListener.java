package com.zl.daka;

import android.content.DialogInterface;

import com.zl.daka.model.Event;

/**
 * Confirms matching the field punch the screen was opened with to the chosen plan.
 */
class MatchConfirmListener implements DialogInterface.OnClickListener {
	final PlanListActivity activity;
	private final Event plan;

	MatchConfirmListener(PlanListActivity activity, Event plan) {
		this.activity = activity;
		this.plan = plan;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 打卡的 opId 与时间记到计划上, 计划变为已完成; 打卡记下计划ID
		activity.selectedPlan.setId(plan.getId());
		plan.setOpId(activity.selectedPlan.getOpId());
		plan.setModifyTime(activity.selectedPlan.getRemindTime());
		plan.setStatus(1);
		activity.showProgress(activity, "正在匹配, 请稍后...");
		new MarkPlanThread(activity, plan).start();
	}
}
