/*
 * Leaves the shown group off the UI thread by sending state -1 with no user ids.
 */
package com.zl.daka;

import com.zl.daka.net.ApiClient;

class GroupQuitThread extends Thread {
	final GroupUsersActivity activity;

	GroupQuitThread(GroupUsersActivity activity) {
		this.activity = activity;
	}

	public void run() {
		ApiClient.INSTANCE.setGroupState(activity.groupId, -1, "", activity.handler);
	}
}
