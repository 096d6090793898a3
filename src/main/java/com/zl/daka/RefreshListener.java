/*
 * Pages the plan list: refresh restarts at page 1 and sets refreshing so PlanListHandler clears
 * old plans, while load-more just advances the page.
 */
package com.zl.daka;

import com.zl.daka.view.PullDownView;

class RefreshListener implements PullDownView.OnPullDownListener {
	final PlanListActivity activity;

	RefreshListener(PlanListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.page = 1;
		activity.refreshing = true;
		activity.loadPlans();
	}

	@Override
	public void onLoadMore() {
		activity.page++;
		activity.loadPlans();
	}
}
