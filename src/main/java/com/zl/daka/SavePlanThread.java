package com.zl.daka;

import com.zl.daka.net.ApiClient;

class SavePlanThread extends Thread {
	final PlanCreateActivity activity;

	SavePlanThread(PlanCreateActivity activity) {
		this.activity = activity;
	}

	/** The caller flags that open a plan to write a note for a field punch (see PlanCreateActivity.initData). */
	static boolean isNote(int flags) {
		return flags == OutsideCheckActivity.requestEdit || flags == 139 || flags == 1033;
	}

	public void run() {
		// 新计划和备注是新增, 其余是编辑已有计划
		if (activity.intentFlags == -1 || isNote(activity.intentFlags)) {
			ApiClient.INSTANCE.addPlan(activity.plan, activity.handler);
		} else {
			ApiClient.INSTANCE.editPlan(activity.plan, activity.handler);
		}
	}
}
