/*
 * Fetches the user's own groups off the UI thread, and the results arrive at GroupMineActivity's
 * handler.
 */
package com.zl.daka;

import com.zl.daka.net.ApiClient;

class MineGroupsLoadThread extends Thread {
	final GroupMineActivity activity;

	MineGroupsLoadThread(GroupMineActivity activity) {
		this.activity = activity;
	}

	public void run() {
		ApiClient.INSTANCE.getMyGroups(activity.handler);
	}
}
