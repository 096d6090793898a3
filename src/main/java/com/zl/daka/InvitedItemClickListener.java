/*
 * Item click handler for the row of invited members on the invite screen.
 */
package com.zl.daka;

import android.view.View;
import android.widget.AdapterView;

import com.zl.daka.model.Member;

class InvitedItemClickListener implements AdapterView.OnItemClickListener {
	final GroupInviteActivity activity;

	InvitedItemClickListener(GroupInviteActivity activity) {
		this.activity = activity;
	}

	/**
	 * A tap on an invited member takes it out of the invitation.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Member item = (Member) activity.selectedUsers.remove(position);
		// Unticking the same object keeps the search list in step when that list holds this
		// member.
		item.setChecked(0);
		activity.inviteAdapter.notifyDataSetChanged();
		// Both lists are redrawn: the member leaves one and changes its tick in the other.
		activity.userAdapter.notifyDataSetChanged();
	}
}
