/*
 * Serializable message bean with text fields, two ints and plain get and set; MessageAdapter shows
 * its title, from and time.
 */
package com.zl.daka.model;

import java.io.Serializable;

public class Habit implements Serializable {

	private String title;
	private String content;
	private int level;
	private String time;
	/**
	 * Shown in the tvName view of a message row.
	 */
	private String from;
	private int type;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
