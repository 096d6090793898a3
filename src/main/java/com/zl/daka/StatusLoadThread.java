package com.zl.daka;

import com.zl.daka.net.ApiClient;

class StatusLoadThread extends Thread {
	final MainActivity activity;

	StatusLoadThread(MainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		ApiClient.INSTANCE.getPunchInitInfo(activity.uiHandler);
		ApiClient.INSTANCE.getNoticeList(activity.reloadMode, activity.uiHandler);
	}
}
