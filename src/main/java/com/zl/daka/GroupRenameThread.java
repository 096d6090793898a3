/*
 * Sends the new group name off the UI thread. GroupUsersHandler puts it in the title when code 2
 * arrives.
 */
package com.zl.daka;

import com.zl.daka.net.ApiClient;

class GroupRenameThread extends Thread {
	final GroupUsersActivity activity;
	private final String name;

	GroupRenameThread(GroupUsersActivity activity, String name) {
		this.activity = activity;
		this.name = name;
	}

	public void run() {
		ApiClient.INSTANCE.renameGroup(activity.groupId, name, activity.handler);
	}
}
