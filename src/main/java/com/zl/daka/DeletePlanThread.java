/*
 * Sends a delete request for one plan id off the UI thread, with the result going to the plan
 * list's handler.
 */
package com.zl.daka;

import com.zl.daka.net.ApiClient;

class DeletePlanThread extends Thread {
	final PlanListActivity activity;
	private final String planId;

	DeletePlanThread(PlanListActivity activity, String planId) {
		this.activity = activity;
		this.planId = planId;
	}

	public void run() {
		ApiClient.INSTANCE.deletePlan(planId, activity.handler);
	}
}
