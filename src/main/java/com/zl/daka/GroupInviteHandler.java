/*
 * Applies the invitation search reply and the send reply on the invite screen.
 */
package com.zl.daka;

import android.os.Handler;
import android.os.Message;

import com.zl.daka.model.Member;

import java.util.List;

class GroupInviteHandler extends Handler {
	final GroupInviteActivity activity;

	GroupInviteHandler(GroupInviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.hideProgress();
		switch (msg.what) {
		case 1:// 待选成员; 已选中的沿用所选的那一项
			// Members from a new search replace the previous results.
			activity.users.clear();
			for (Object found : (List) msg.obj) {
				Member user = (Member) found;
				// When a found member matches an already chosen one by member id, the chosen
				// object is listed instead. Its tick and the invited row then share one object;
				// for example, searching again for a picked member keeps it ticked.
				for (Object chosen : activity.selectedUsers) {
					if (((Member) chosen).getMemberId().equals(user.getMemberId())) {
						user = (Member) chosen;
					}
				}
				activity.users.add(user);
			}
			activity.userAdapter.notifyDataSetChanged();
			break;
		case 3:// 邀请已发送
			activity.showToast(msg.obj);
			// A successful send closes the invite screen.
			activity.finish();
			break;
		case 0:
			activity.showToast(msg.obj);
			break;
		default:
			activity.showToast(R.string.error_server);
			break;
		}
	}
}
