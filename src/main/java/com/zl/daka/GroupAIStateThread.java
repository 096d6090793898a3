package com.zl.daka;

import com.zl.daka.model.Attendance;
import com.zl.daka.net.ApiClient;

class GroupAIStateThread extends Thread {
	final GroupAIListActivity activity;
	private final Attendance entity;
	private final int state;

	GroupAIStateThread(GroupAIListActivity activity, Attendance entity, int state) {
		this.activity = activity;
		this.entity = entity;
		this.state = state;
	}

	/**
	 * An application (status 1) names the applicant; an invitation is answered for the caller.
	 */
	public void run() {
		String ids = entity.getStatus() == 1 ? String.valueOf(entity.getUserId()) : "";
		ApiClient.INSTANCE.setGroupState(entity.getGroupId(), state, ids, activity.handler);
	}
}
