/*
 * Adapter for group applications and invitations. It stores the tapped row and the chosen action,
 * then asks the activity to confirm.
 */
package com.zl.daka;

import android.content.Context;

import com.zl.daka.adapter.GroupMessageAdapter;
import com.zl.daka.model.Attendance;

import java.util.List;

class GroupAIAdapter extends GroupMessageAdapter {
	final GroupAIListActivity activity;
	/** 待确认的操作: 2 = 批准申请, 1 = 接受邀请, -1 = 拒绝 */
	int value;

	GroupAIAdapter(GroupAIListActivity activity, Context context, List items) {
		super(context, items);
		this.activity = activity;
	}

	@Override
	public void onApplyResult(int position, int value, Attendance model) {
		// GroupAIHandler removes the row at this index once the server accepts the answer.
		activity.selectedIndex = position;
		this.value = value;
		activity.showConfirm(model);
	}
}
