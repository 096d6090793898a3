/*
 * Loads the members of one group off the UI thread and sends the result to the picker's handler,
 * where code 17 fills the member list.
 */
package com.zl.daka;

import com.zl.daka.net.ApiClient;

class ChooseMembersLoadThread extends Thread {
	final GroupUserChooseActivity activity;
	private final long groupId;

	ChooseMembersLoadThread(GroupUserChooseActivity activity, long groupId) {
		this.activity = activity;
		this.groupId = groupId;
	}

	public void run() {
		ApiClient.INSTANCE.getGroupUsers(groupId, activity.handler);
	}
}
