/*
 * Runs the applyAndInvite call off the UI thread and hands it the activity's handler.
 */
package com.zl.daka;

import com.zl.daka.net.ApiClient;

class UnreadGroupsLoadThread extends Thread {
	final GroupMineActivity activity;

	UnreadGroupsLoadThread(GroupMineActivity activity) {
		this.activity = activity;
	}

	public void run() {
		ApiClient.INSTANCE.applyAndInvite(activity.handler);
	}
}
