/*
 * Serializable account bean with string ids, nickname, avatar and password, plus an int checked.
 * Every field has a plain get and set, with no checks.
 */
package com.zl.daka.model;

import java.io.Serializable;

public class Member implements Serializable {

	/**
	 * A String here, while Attendance keeps userId as a long.
	 */
	private String memberId;
	private String nickname;
	private String avatar;
	private String password;
	private int checked;
	private String openId;

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getChecked() {
		return checked;
	}

	public void setChecked(int checked) {
		this.checked = checked;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}
}
