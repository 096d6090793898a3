/*
 * Sends the second-admin toggle for one user in the activity's group off the UI thread, and the
 * reply goes to GroupUsersActivity's handler.
 */
package com.zl.daka;

import com.zl.daka.net.ApiClient;

class SecondAdminThread extends Thread {
	final GroupUsersActivity activity;
	private final long userId;

	SecondAdminThread(GroupUsersActivity activity, long userId) {
		this.activity = activity;
		this.userId = userId;
	}

	/**
	 * 设为或取消副管理员
	 */
	public void run() {
		ApiClient.INSTANCE.addToSecondGroup(activity.groupId, userId, activity.handler);
	}
}
