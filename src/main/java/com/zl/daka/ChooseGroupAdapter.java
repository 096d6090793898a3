/*
 * Group list adapter on the group member picker. Its item id is the group id. Ticking a group's
 * box applies the same state to every member now in the activity's userItems, through the member
 * adapter, which keeps the chosen-id map in step.
 */
package com.zl.daka;

import android.content.Context;
import android.widget.CheckBox;

import com.zl.daka.adapter.GroupSelectAdapter;
import com.zl.daka.model.Attendance;

import java.util.List;

class ChooseGroupAdapter extends GroupSelectAdapter {
	final GroupUserChooseActivity activity;

	ChooseGroupAdapter(GroupUserChooseActivity activity, Context context, List items) {
		super(context, items);
		this.activity = activity;
	}

	/**
	 * The group id, which the activity loads the members of.
	 */
	@Override
	public long getItemId(int position) {
		return ((Attendance) getItem(position)).getGroupId();
	}

	/**
	 * Ticks (1) or unticks (0) every member shown.
	 */
	@Override
	public void onCheckChanged(CheckBox v, int checked) {
		for (Object item : activity.userItems) {
			activity.userAdapter.onStateChanged((Attendance) item, checked);
		}
		// A single notify after the loop redraws the member list once instead of once per member.
		activity.userAdapter.notifyDataSetChanged();
	}
}
