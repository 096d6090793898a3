/*
 * Sends a request to join one group off the UI thread.
 */
package com.zl.daka;

import com.zl.daka.net.ApiClient;

class GroupProcessThread extends Thread {
	final GroupListActivity activity;
	private final long groupId;

	GroupProcessThread(GroupListActivity activity, long groupId) {
		this.activity = activity;
		this.groupId = groupId;
	}

	/**
	 * 申请加入
	 */
	public void run() {
		// State 1 with no user ids; GroupListHandler answers with code 1.
		ApiClient.INSTANCE.setGroupState(groupId, 1, "", activity.handler);
	}
}
