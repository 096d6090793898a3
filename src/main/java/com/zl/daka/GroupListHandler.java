/*
 * Applies group search replies and membership replies on the group list screen.
 */
package com.zl.daka;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class GroupListHandler extends Handler {
	final GroupListActivity activity;

	GroupListHandler(GroupListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.hideProgress();
		switch (msg.what) {
		case 5:// 搜索结果
			activity.groups.clear();
			activity.groups.addAll((List) msg.obj);
			activity.groupAdapter.notifyDataSetChanged();
			break;
		case 1:// 申请成功
		case -1:// 退出成功; 解散出错时 obj 为空
		case 147:// 解散成功
			// A null object on these codes means the request failed, so a generic error is shown
			// instead.
			if (msg.obj == null) {
				activity.showToast(R.string.error_server);
				break;
			}
			activity.showToast(msg.obj);
			// On success the groups are loaded again to show their new state.
			activity.loadGroups();
			break;
		case 0:
		case -10:
			activity.showToast(msg.obj);
			break;
		default:
			activity.showToast(R.string.error_server);
			break;
		}
	}
}
