/*
 * Serializable bean holding a name, an int number, an int id and a double discount; setters store
 * values as given, with no range checks.
 */
package com.zl.daka.model;

import java.io.Serializable;

public class Progress implements Serializable {

	private String name;
	private int number;
	private int id;
	private double discount;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}
}
