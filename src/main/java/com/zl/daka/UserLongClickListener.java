/*
 * Opens the same item menu as a tap for the pressed member; returning true consumes the press, so
 * no click follows it.
 */
package com.zl.daka;

import android.view.View;
import android.widget.AdapterView;

import com.zl.daka.model.Attendance;

class UserLongClickListener implements AdapterView.OnItemLongClickListener {
	final GroupUsersActivity activity;

	UserLongClickListener(GroupUsersActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		activity.showItemMenu(activity.state, (Attendance) activity.users.get(position));
		return true;
	}
}
