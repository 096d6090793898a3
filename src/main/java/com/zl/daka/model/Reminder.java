/*
 * Serializable per-user day record: a user name and int id, a date string, the am and pm strings
 * and three int sign fields, all with plain get and set.
 */
package com.zl.daka.model;

import java.io.Serializable;

public class Reminder implements Serializable {

	private String userName;
	/**
	 * An int here, while Attendance holds user ids as long.
	 */
	private int userId;
	private String am;
	private String pm;
	/**
	 * Like the other int sign fields, this defaults to 0 when never set.
	 */
	private int toSign;
	private int offSign;
	private int outSign;
	private String date;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getAm() {
		return am;
	}

	public void setAm(String am) {
		this.am = am;
	}

	public String getPm() {
		return pm;
	}

	public void setPm(String pm) {
		this.pm = pm;
	}

	public int getToSign() {
		return toSign;
	}

	public void setToSign(int toSign) {
		this.toSign = toSign;
	}

	public int getOffSign() {
		return offSign;
	}

	public void setOffSign(int offSign) {
		this.offSign = offSign;
	}

	public int getOutSign() {
		return outSign;
	}

	public void setOutSign(int outSign) {
		this.outSign = outSign;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
