/*
 * Immutable holder of one page: the current page number, the total page count and that page's
 * items, with the list kept as given rather than copied.
 */
package com.zl.daka;

import java.util.List;

/** One page of a paged list. */
public class PageBean<T> {

	private final int currentPage;
	private final int totalPage;
	private final List<T> page_datas;

	public PageBean(int currentPage, int totalPage, List<T> page_datas) {
		this.currentPage = currentPage;
		this.totalPage = totalPage;
		this.page_datas = page_datas;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public List<T> getPage_datas() {
		return page_datas;
	}
}
