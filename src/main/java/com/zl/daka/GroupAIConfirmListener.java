/*
 * Confirm button for an answer to an application or invitation. It shows progress and starts
 * GroupAIStateThread with the action stored in the adapter's value; the cast requires the
 * activity's adapter to be a GroupAIAdapter.
 */
package com.zl.daka;

import android.content.DialogInterface;

import com.zl.daka.model.Attendance;

class GroupAIConfirmListener implements DialogInterface.OnClickListener {
	final GroupAIListActivity activity;
	private final Attendance entity;

	GroupAIConfirmListener(GroupAIListActivity activity, Attendance entity) {
		this.activity = activity;
		this.entity = entity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.showProgress(activity, "正在处理, 请稍后...");
		new GroupAIStateThread(activity, entity, ((GroupAIAdapter) activity.adapter).value).start();
	}
}
