/*
 * Serializable bean of text fields, int counters and a double, with plain get and set.
 * OrderAdapterBase shows a Book as an order row: title in the order-id field, content as time, tag
 * as users and category as period.
 */
package com.zl.daka.model;

import java.io.Serializable;

public class Book implements Serializable {

	private String author;
	private String tag;
	private String category;
	private int wordCount;
	private String title;
	private int readCount;
	private String content;
	/**
	 * In an order row, 0 shows the pay button and any other value hides it.
	 */
	private int pageCount;
	private double progress;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getWordCount() {
		return wordCount;
	}

	public void setWordCount(int wordCount) {
		this.wordCount = wordCount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public double getProgress() {
		return progress;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}
}
