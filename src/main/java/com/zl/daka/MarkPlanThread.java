/*
 * Sends the plan-marking request off the UI thread, and the outcome comes back as a message to
 * PlanListActivity's handler.
 */
package com.zl.daka;

import com.zl.daka.model.Event;
import com.zl.daka.net.ApiClient;

class MarkPlanThread extends Thread {
	final PlanListActivity activity;
	private final Event plan;

	MarkPlanThread(PlanListActivity activity, Event plan) {
		this.activity = activity;
		this.plan = plan;
	}

	public void run() {
		ApiClient.INSTANCE.markPlan(plan, activity.handler);
	}
}
