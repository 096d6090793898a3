/*
 * Serializable bean tying one user to one group by ids and names, with an int status and a modify
 * time kept as text. Setters store values without checks.
 */
package com.zl.daka.model;

import java.io.Serializable;

public class Attendance implements Serializable {
	// A member's role in a group: owner, second admin, member, or not in the group.
	public static final int STATUS_OWNER = -2;
	public static final int STATUS_SECOND_ADMIN = -1;
	public static final int STATUS_MEMBER = 0;
	public static final int STATUS_NOT_MEMBER = 1;

	private long groupId;
	private long userId;
	private String groupName;
	/**
	 * The member search keeps the rows whose name contains the typed text, case-sensitive.
	 */
	private String userName;
	/**
	 * Defaults to 0 when never set, the same value as STATUS_MEMBER.
	 */
	private int status;
	private String modifyTime;

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}
}
