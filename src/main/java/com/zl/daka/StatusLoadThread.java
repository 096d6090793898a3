package com.zl.daka;

import com.zl.daka.net.ApiClient;

class StatusLoadThread extends Thread {
	final MainActivity activity;

	StatusLoadThread(MainActivity activity) {
		this.activity = activity;
	}

	/** Page 1 is a full reload with today's status; a later page only brings more messages. */
	public void run() {
		if (activity.pageIndex == 1)
			ApiClient.INSTANCE.getPunchInitInfo(activity.uiHandler);
		ApiClient.INSTANCE.getNoticeList(activity.pageIndex, activity.uiHandler);
	}
}
