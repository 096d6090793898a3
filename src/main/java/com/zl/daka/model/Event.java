/*
 * Serializable bean for one plan: ids, dates and times as strings, contact and place text,
 * coordinates as doubles and an int status. Setters store values without checks. UnbindPlanThread
 * sets only id, opId, status and an empty modifyTime, so the other fields stay null or 0 when it
 * sends one.
 */
package com.zl.daka.model;

import java.io.Serializable;

public class Event implements Serializable {

	private String id;
	/**
	 * An int, unlike the string id; UnbindPlanThread copies a Place id into it.
	 */
	private int opId;
	private String planDate;
	private String remindTime;
	private String modifyDate;
	/**
	 * An empty string here is distinct from null, which is what an unset field holds.
	 */
	private String modifyTime;
	private String city;
	private String company;
	private String address;
	private String charger;
	private String phone;
	private String remark;
	/**
	 * Defaults to 0.0 when never set, and nothing marks an unset value apart from a real zero.
	 */
	private double latitude;
	private double longitude;
	/**
	 * UnbindPlanThread sets 0 here when it clears a match.
	 */
	private int status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getOpId() {
		return opId;
	}

	public void setOpId(int opId) {
		this.opId = opId;
	}

	public String getPlanDate() {
		return planDate;
	}

	public void setPlanDate(String planDate) {
		this.planDate = planDate;
	}

	public String getRemindTime() {
		return remindTime;
	}

	public void setRemindTime(String remindTime) {
		this.remindTime = remindTime;
	}

	public String getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCharger() {
		return charger;
	}

	public void setCharger(String charger) {
		this.charger = charger;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
