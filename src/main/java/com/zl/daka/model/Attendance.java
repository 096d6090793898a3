package com.zl.daka.model;

import java.io.Serializable;

public class Attendance implements Serializable {
	// A member's role in a group: owner, second admin, member; SEVERE marks a group the user is not in.
	public static final int STATUS_ERROR = -2;
	public static final int STATUS_ERROR_MINOR = -1;
	public static final int STATUS_NORMAL = 0;
	public static final int STATUS_ERROR_SEVERE = 1;

	private long signInTime;
	private long signOutTime;
	private String remark;
	private String title;
	private int status;
	private String location;

	public long getSignInTime() {
		return signInTime;
	}

	public void setSignInTime(long signInTime) {
		this.signInTime = signInTime;
	}

	public long getSignOutTime() {
		return signOutTime;
	}

	public void setSignOutTime(long signOutTime) {
		this.signOutTime = signOutTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/** The parser keeps a member's user id in signOutTime. */
	public long getUserId() {
		return signOutTime;
	}

	/** The parser keeps a member's name in title. */
	public String getUserName() {
		return title;
	}
}
