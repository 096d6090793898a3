/*
 * Deletes the group shown on the members screen, reading its id when the thread runs.
 */
package com.zl.daka;

import com.zl.daka.net.ApiClient;

class GroupDissolveThread extends Thread {
	final GroupUsersActivity activity;

	GroupDissolveThread(GroupUsersActivity activity) {
		this.activity = activity;
	}

	public void run() {
		ApiClient.INSTANCE.deleteGroup(activity.groupId, activity.handler);
	}
}
