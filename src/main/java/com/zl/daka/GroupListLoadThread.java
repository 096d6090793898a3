/*
 * Searches groups by the activity's current keyword off the UI thread; results come back as code
 * 5.
 */
package com.zl.daka;

import com.zl.daka.net.ApiClient;

class GroupListLoadThread extends Thread {
	final GroupListActivity activity;

	GroupListLoadThread(GroupListActivity activity) {
		this.activity = activity;
	}

	public void run() {
		ApiClient.INSTANCE.searchGroups(activity.keyword, activity.handler);
	}
}
