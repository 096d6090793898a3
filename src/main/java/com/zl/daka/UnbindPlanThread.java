/*
 * Runs off the UI thread and builds a plan from planId and the selected Place's id, then sends it
 * through markPlan with the activity's handler.
 */
package com.zl.daka;

import com.zl.daka.model.Event;
import com.zl.daka.model.Place;
import com.zl.daka.net.ApiClient;

/**
 * 解除外勤打卡与计划的匹配: 计划回到待执行(state 0), 不再带打卡的 opId
 */
class UnbindPlanThread extends Thread {
	final OutsideCheckActivity activity;
	private final String planId;

	UnbindPlanThread(OutsideCheckActivity activity, String planId) {
		this.activity = activity;
		this.planId = planId;
	}

	public void run() {
		Event plan = new Event();
		plan.setId(planId);
		// selectedIndex is read when the thread runs, not when it was created.
		plan.setOpId(((Place) activity.items.get(activity.selectedIndex)).getId());
		plan.setStatus(0);
		plan.setModifyTime("");
		ApiClient.INSTANCE.markPlan(plan, activity.handler);
	}
}
