/*
 * Loads the members of the shown group off the UI thread; the reply arrives as code 17.
 */
package com.zl.daka;

import com.zl.daka.net.ApiClient;

class GroupUsersLoadThread extends Thread {
	final GroupUsersActivity activity;

	GroupUsersLoadThread(GroupUsersActivity activity) {
		this.activity = activity;
	}

	public void run() {
		ApiClient.INSTANCE.getGroupUsers(activity.groupId, activity.handler);
	}
}
