/*
 * Inherits run() unchanged, so it sends MemberRemoveThread's deleteGroupUser request.
 */
package com.zl.daka;

/**
 * 移出成员, as MemberRemoveThread.
 */
class MemberKickThread extends MemberRemoveThread {

	MemberKickThread(GroupUsersActivity activity, long userId) {
		super(activity, userId);
	}
}
