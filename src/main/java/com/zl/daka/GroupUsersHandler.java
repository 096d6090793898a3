/*
 * Applies member-list, removal, rename, quit and dissolve replies on the group members screen.
 */
package com.zl.daka;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class GroupUsersHandler extends Handler {
	final GroupUsersActivity activity;

	GroupUsersHandler(GroupUsersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.hideProgress();
		switch (msg.what) {
		case 17:// 组成员
			// userItems keeps the full server list, and users is the shown copy.
			activity.userItems = (List) msg.obj;
			activity.users.clear();
			activity.users.addAll(activity.userItems);
			activity.userAdapter.notifyDataSetChanged();
			break;
		case 1:// 已移出成员
			activity.showToast("操作成功");
			activity.loadUsers();
			break;
		case 2:// 已改名
			activity.titleText.setText(activity.groupName);
			activity.showToast("修改成功");
			break;
		case -1:// 已退出; 其他请求出错时 obj 为空
			// A -1 that carries a message falls through to the 147 branch, so it also shows the
			// message and closes the screen.
			if (msg.obj == null) {
				activity.showToast(R.string.error_server);
				break;
			}
		case 147:// 已解散
			activity.showToast(msg.obj);
			activity.finish();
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
