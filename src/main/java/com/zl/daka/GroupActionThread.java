/*
 * Runs a group action from the group list off the UI thread.
 */
package com.zl.daka;

import com.zl.daka.net.ApiClient;

class GroupActionThread extends Thread {
	final GroupListActivity activity;
	private final long groupId;
	private final int state;

	GroupActionThread(GroupListActivity activity, long groupId, int state) {
		this.activity = activity;
		this.groupId = groupId;
		this.state = state;
	}

	/**
	 * 0 = 解散, -1 = 退出
	 */
	public void run() {
		if (state == 0) {
			ApiClient.INSTANCE.deleteGroup(groupId, activity.handler);
		} else {
			// Any state other than 0 goes through setGroupState with no user ids; for example, -1
			// leaves the group.
			ApiClient.INSTANCE.setGroupState(groupId, state, "", activity.handler);
		}
	}
}
