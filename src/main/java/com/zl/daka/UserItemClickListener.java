/*
 * A tap opens the activity's item menu with its current state and the Attendance at that position
 * of the shown users list.
 */
package com.zl.daka;

import android.view.View;
import android.widget.AdapterView;

import com.zl.daka.model.Attendance;

class UserItemClickListener implements AdapterView.OnItemClickListener {
	final GroupUsersActivity activity;

	UserItemClickListener(GroupUsersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.showItemMenu(activity.state, (Attendance) activity.users.get(position));
	}
}
