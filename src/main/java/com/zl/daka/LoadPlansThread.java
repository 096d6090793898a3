package com.zl.daka;

import com.zl.daka.model.Event;
import com.zl.daka.net.ApiClient;

class LoadPlansThread extends Thread {
	final PlanListActivity activity;

	LoadPlansThread(PlanListActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// planStatus holds the plan state chosen in the state popup: 0 待执行, 1 已完成, 2 已过期
		Event query = new Event();
		query.setStatus(activity.planStatus);
		ApiClient.INSTANCE.getMyPlans(query, activity.page, activity.handler);
	}
}
