package com.zl.daka;

import android.content.Context;

import com.zl.daka.adapter.StaffCheckAdapter;
import com.zl.daka.model.Member;

import java.util.List;

class InviteStaffAdapter extends StaffCheckAdapter {
	final GroupInviteActivity activity;

	InviteStaffAdapter(GroupInviteActivity activity, Context context, List items) {
		super(context, items);
		this.activity = activity;
	}

	/**
	 * Ticks or unticks the member and adds it to or takes it from the invited row.
	 */
	@Override
	public void onItemSelected(Member item) {
		if (item.getChecked() == 1) {
			item.setChecked(0);
			activity.selectedUsers.remove(item);
		} else {
			item.setChecked(1);
			activity.selectedUsers.add(item);
		}
		activity.inviteAdapter.notifyDataSetChanged();
	}
}
