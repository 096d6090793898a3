/*
 * Opens the member screen for the tapped group in GroupMineActivity's list, passing its id, name
 * and status.
 */
package com.zl.daka;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zl.daka.model.Attendance;

class MineGroupItemClickListener implements AdapterView.OnItemClickListener {
	final GroupMineActivity activity;

	MineGroupItemClickListener(GroupMineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes activity.groups directly, so that list must hold Attendance items in
		// the same order the adapter shows them.
		Attendance group = (Attendance) activity.groups.get(position);
		Intent intent = new Intent(activity, GroupUsersActivity.class);
		intent.putExtra("groupId", group.getGroupId());
		intent.putExtra("groupName", group.getGroupName());
		intent.putExtra("state", group.getStatus());
		activity.startActivity(intent);
	}
}
