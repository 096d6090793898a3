/*
 * Member adapter on the picker that records each tick in the activity's groupUsers map. The
 * picker's handler reads that map to restore ticks when a group's members reload.
 */
package com.zl.daka;

import android.content.Context;

import com.zl.daka.adapter.GroupMemberAdapter;
import com.zl.daka.model.Attendance;

import java.util.ArrayList;
import java.util.List;

class ChooseMemberAdapter extends GroupMemberAdapter {
	final GroupUserChooseActivity activity;

	ChooseMemberAdapter(GroupUserChooseActivity activity, Context context, List items) {
		super(context, items);
		this.activity = activity;
	}

	/**
	 * Keeps groupUsers (group id -> the chosen user ids) in step with the ticks; status 1 = chosen.
	 */
	@Override
	public void onStateChanged(Attendance item, int status) {
		item.setStatus(status);
		String groupId = String.valueOf(item.getGroupId());
		List ids = (List) activity.groupUsers.get(groupId);
		// A group's id list is created the first time one of its members changes state.
		if (ids == null) {
			ids = new ArrayList();
			activity.groupUsers.put(groupId, ids);
		}
		// Boxed as Long so that remove(Object) is called rather than remove(int index). Removing
		// before adding keeps each id at most once; for example, ticking user 5 twice leaves one
		// entry.
		ids.remove(Long.valueOf(item.getUserId()));
		if (status == 1) {
			ids.add(Long.valueOf(item.getUserId()));
		}
	}
}
