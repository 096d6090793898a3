/*
 * Serializable bean for one outside punch: an int id, address, dateTime and planId as text, and
 * coordinates. OutsideAdapterBase shows address and dateTime and treats a non-empty planId as
 * matched; UnbindPlanThread sends id as the plan's opId.
 */
package com.zl.daka.model;

import java.io.Serializable;

public class Place implements Serializable {

	private int id;
	private String address;
	private String dateTime;
	private String planId;
	private double latitude;
	private double longitude;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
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
}
