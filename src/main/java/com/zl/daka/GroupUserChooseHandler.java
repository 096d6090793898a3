/*
 * Fills the picker's group list and member list on the UI thread, and restores earlier ticks from
 * groupUsers.
 */
package com.zl.daka;

import android.os.Handler;
import android.os.Message;

import com.zl.daka.model.Attendance;

import java.util.LinkedHashMap;
import java.util.List;

class GroupUserChooseHandler extends Handler {
	final GroupUserChooseActivity activity;

	GroupUserChooseHandler(GroupUserChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.hideProgress();
		// The chosen-id map is created on the first reply. Members appear only through code 17
		// below, so the map exists before any member can be ticked.
		if (activity.groupUsers == null) {
			activity.groupUsers = new LinkedHashMap();
		}
		switch (msg.what) {
		case 1:// 我的群组
			activity.groupItems.clear();
			activity.groupItems.addAll((List) msg.obj);
			activity.groupAdapter.notifyDataSetChanged();
			break;
		case 17:// 组成员, 已选的打勾
			activity.userItems.clear();
			for (Object item : (List) msg.obj) {
				Attendance user = (Attendance) item;
				List ids = (List) activity.groupUsers.get(String.valueOf(user.getGroupId()));
				// Ids are boxed as Long to match what ChooseMemberAdapter stores; for example,
				// user 5 picked in group 2 is ticked again when group 2 reloads.
				if (ids != null && ids.contains(Long.valueOf(user.getUserId()))) {
					// Only ticks are restored; every other user keeps the status the server sent.
					user.setStatus(1);
				}
				activity.userItems.add(user);
			}
			activity.userAdapter.notifyDataSetChanged();
			break;
		case -10:
			activity.showToast(msg.obj);
			break;
		default:
			activity.showToast(R.string.error_server);
			break;
		}
	}
}
