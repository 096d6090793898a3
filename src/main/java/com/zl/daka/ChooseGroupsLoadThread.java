/*
 * Fetches the user's groups off the UI thread, with the result going to the picker's handler.
 */
package com.zl.daka;

import com.zl.daka.net.ApiClient;

class ChooseGroupsLoadThread extends Thread {
	final GroupUserChooseActivity activity;

	ChooseGroupsLoadThread(GroupUserChooseActivity activity) {
		this.activity = activity;
	}

	public void run() {
		ApiClient.INSTANCE.getMyGroups(activity.handler);
	}
}
