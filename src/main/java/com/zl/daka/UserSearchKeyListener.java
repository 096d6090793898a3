/*
 * Filters the member list in place when Enter is released, copying matching rows from the full
 * userItems into the shown users list.
 */
package com.zl.daka;

import android.view.KeyEvent;
import android.view.View;

import com.zl.daka.model.Attendance;

class UserSearchKeyListener implements View.OnKeyListener {
	final GroupUsersActivity activity;

	UserSearchKeyListener(GroupUsersActivity activity) {
		this.activity = activity;
	}

	/**
	 * Enter shows the loaded members whose name holds the text; an empty text shows them all.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-up counts, so one Enter press filters once instead of twice.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
			String text = activity.searchInput.getText().toString().trim();
			activity.users.clear();
			if (activity.userItems != null) {
				for (Object item : activity.userItems) {
					// Matching is case-sensitive, and an empty text matches every name.
					if (((Attendance) item).getUserName().contains(text)) {
						activity.users.add(item);
					}
				}
			}
			activity.userAdapter.notifyDataSetChanged();
			return true;
		}
		return false;
	}
}
