/*
 * Sends the invitation off the UI thread with state 3 and the chosen ids; success arrives as code
 * 3.
 */
package com.zl.daka;

import com.zl.daka.net.ApiClient;

class InviteSendThread extends Thread {
	final GroupInviteActivity activity;

	InviteSendThread(GroupInviteActivity activity) {
		this.activity = activity;
	}

	public void run() {
		ApiClient.INSTANCE.setGroupState(activity.groupId, 3, activity.selectedIds, activity.handler);
	}
}
