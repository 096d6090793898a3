/*
 * Serializable bean holding the ints minNum and maxNum and a double extra; nothing checks that
 * minNum is not above maxNum.
 */
package com.zl.daka.model;

import java.io.Serializable;

public class Statistic implements Serializable {

	private int minNum;
	private int maxNum;
	private double extra;

	public int getMinNum() {
		return minNum;
	}

	public void setMinNum(int minNum) {
		this.minNum = minNum;
	}

	public int getMaxNum() {
		return maxNum;
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	public double getExtra() {
		return extra;
	}

	public void setExtra(double extra) {
		this.extra = extra;
	}
}
