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
	 * The group id passed on is read from getGroupId(). STATUS_MEMBER and STATUS_SECOND_ADMIN
	 * send -1 (leave) and every other non-disband status sends 1 (join).
	 */
	@Override
	public void onClick(View v) {
		if(actionType==Attendance.STATUS_OWNER){ //解散群组
			adapter.onGroupDeleted(group.getGroupId());
		} else {
			adapter.onGroupAction(group.getGroupId(), actionType==Attendance.STATUS_MEMBER||actionType==Attendance.STATUS_SECOND_ADMIN?-1:1);
		}
	}

}
