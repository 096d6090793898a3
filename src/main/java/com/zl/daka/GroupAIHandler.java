/*
 * Applies the server's reply to an answered group application or invitation.
 */
package com.zl.daka;

import android.os.Handler;
import android.os.Message;

class GroupAIHandler extends Handler {
	final GroupAIListActivity activity;

	GroupAIHandler(GroupAIListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.hideProgress();
		switch (msg.what) {
		case 1:// 已接受邀请
		case 2:// 已批准申请
		case -1:// 已拒绝
			// On success the answered row is removed, located by the index saved when its button
			// was tapped.
			activity.groupList.remove(activity.selectedIndex);
			activity.adapter.notifyDataSetChanged();
			activity.showToast(msg.obj);
			break;
		case 0:
			activity.showToast(msg.obj);
			break;
		// Any other code shows a generic server error.
		default:
			activity.showToast(R.string.error_server);
			break;
		}
	}
}
