/*
 * Applies replies on the my-groups screen: the group list, the pending applications and
 * invitations, group creation, and server messages.
 */
package com.zl.daka;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

class GroupMineHandler extends Handler {
	final GroupMineActivity activity;

	GroupMineHandler(GroupMineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.hideProgress();
		switch (msg.what) {
		case 1:// 我的群组
			activity.groups.clear();
			activity.groups.addAll((List) msg.obj);
			activity.groupAdapter.notifyDataSetChanged();
			// The list height is set again after new rows arrive.
			activity.setListViewHeight(activity.groupList);
			break;
		case 789:// 申请与邀请
			// arg1 carries the unread count, and obj carries the list of applications and
			// invitations.
			activity.unreadCount = msg.arg1;
			activity.aiGroups = (ArrayList) msg.obj;
			activity.unReadText.setText("(" + activity.unreadCount + "条)");
			// INVISIBLE keeps the tag's space, so the layout does not shift when the count drops
			// to 0.
			activity.unReadTag.setVisibility(activity.unreadCount > 0 ? View.VISIBLE : View.INVISIBLE);
			break;
		case 310:// 创建成功
			activity.showToast("创建成功");
			// After a group is created, the group list is fetched again.
			new MineGroupsLoadThread(activity).start();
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
