/*
 * Searches users by name for the invite screen off the UI thread, scoped by the screen's group id;
 * results arrive as code 1.
 */
package com.zl.daka;

import com.zl.daka.net.ApiClient;

class InviteSearchThread extends Thread {
	final GroupInviteActivity activity;
	private final String name;

	InviteSearchThread(GroupInviteActivity activity, String name) {
		this.activity = activity;
		this.name = name;
	}

	public void run() {
		ApiClient.INSTANCE.getUsers(activity.groupId, name, activity.handler);
	}
}
