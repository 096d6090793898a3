/*
 * Fetches punch details for one user and record type over the activity's date range off the UI
 * thread, sending results to recordHandler.
 */
package com.zl.daka;

import com.zl.daka.net.ApiClient;

class LoadDetailThread extends Thread {
	final RecordActivity activity;
	private final String user;
	private final int type;

	/** user: 304 外勤时为用户ID, 其余为用户名 */
	LoadDetailThread(RecordActivity activity, String user, int type) {
		this.activity = activity;
		this.user = user;
		this.type = type;
	}

	public void run() {
		// startDate and endDate are read when the thread runs, not when it is built.
		ApiClient.INSTANCE.getPunchDetail(user, activity.startDate, activity.endDate, type, activity.recordHandler);
	}
}
