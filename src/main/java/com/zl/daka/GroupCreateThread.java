/*
 * Creates a group with the given name off the UI thread. In GroupMineActivity's handler, reply
 * code 310 reloads the groups.
 */
package com.zl.daka;

import com.zl.daka.net.ApiClient;

class GroupCreateThread extends Thread {
	final GroupMineActivity activity;
	private final String groupName;

	GroupCreateThread(GroupMineActivity activity, String groupName) {
		this.activity = activity;
		this.groupName = groupName;
	}

	public void run() {
		ApiClient.INSTANCE.addGroup(groupName, activity.handler);
	}
}
