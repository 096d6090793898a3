package com.zl.daka.adapter;

import android.view.View;

import com.zl.daka.model.Attendance;

class GroupActionClickListener implements View.OnClickListener {
	final GroupListAdapter adapter;
	private final int actionType;
	private final Attendance group;

	GroupActionClickListener(GroupListAdapter adapter, int actionType, Attendance group) {
		this.adapter = adapter;
		this.actionType = actionType;
		this.group = group;
	}

	/**
	 * The group id passed on is read from getSignInTime(). STATUS_NORMAL and STATUS_ERROR_MINOR
	 * send -1 (leave) and every other non-disband status sends 1 (join).
	 */
	@Override
	public void onClick(View v) {
		if(actionType==Attendance.STATUS_ERROR){ //解散群组
			adapter.onGroupDeleted(group.getSignInTime());
		} else {
			adapter.onGroupAction(group.getSignInTime(), actionType==Attendance.STATUS_NORMAL||actionType==Attendance.STATUS_ERROR_MINOR?-1:1);
		}
	}

}
