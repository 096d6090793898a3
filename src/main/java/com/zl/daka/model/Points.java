package com.zl.daka.model;

import java.io.Serializable;

public class Points implements Serializable {

	private int count;
	private double amount;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
}
