/*
 * Pages the main list: refresh resets to page 1 and sets needReload, while load-more advances
 * pageIndex without setting needReload.
 */
package com.zl.daka;

import com.zl.daka.view.PullDownView;

class PullRefreshListener implements PullDownView.OnPullDownListener {
	final MainActivity activity;

	PullRefreshListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.needReload = true;
		activity.pageIndex = 1;
		activity.loadTodayStatus();
	}

	@Override
	public void onLoadMore() {
		activity.pageIndex++;
		activity.loadTodayStatus();
	}
}
