/*
 * Removes one user from the activity's current group on a background thread, and the reply reaches
 * GroupUsersActivity through its handler.
 */
package com.zl.daka;

import com.zl.daka.net.ApiClient;

class MemberRemoveThread extends Thread {
	final GroupUsersActivity activity;
	private final long userId;

	MemberRemoveThread(GroupUsersActivity activity, long userId) {
		this.activity = activity;
		this.userId = userId;
	}

	public void run() {
		ApiClient.INSTANCE.deleteGroupUser(activity.groupId, userId, activity.handler);
	}
}
