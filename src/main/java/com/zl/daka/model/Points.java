/*
 * Serializable bean pairing an int maxNum with a double tariff, through plain get and set.
 */
package com.zl.daka.model;

import java.io.Serializable;

public class Points implements Serializable {

	private int maxNum;
	private double tariff;

	public int getMaxNum() {
		return maxNum;
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	public double getTariff() {
		return tariff;
	}

	public void setTariff(double tariff) {
		this.tariff = tariff;
	}
}
