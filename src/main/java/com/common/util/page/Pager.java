package com.common.util.page;

import com.common.util.properties.Configuration;

import java.util.List;

/**
 * 分页信息: page size, 1-based current page, total rows and the rows of the page.
 */
public class Pager {

	/**
	 * 默认每页条数, read from paging.number.per in other/init.properties
	 */
	public static int limit = Integer.parseInt(Configuration.get(Configuration.PAGING_NUMBER_PER));

	private int pageSize = limit;

	private int currentPage = 1;

	private int totalRows;

	private List list;

	/**
	 * 跳转到指定页
	 * @param currentPage 1-based page number
	 */
	public void refresh(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * The 0-based offset of the page's first row.
	 */
	public int getStartRow() {
		return (currentPage - 1) * pageSize;
	}

	/**
	 * 总页数, rounded up
	 */
	public int getTotalPages() {
		return (totalRows + pageSize - 1) / pageSize;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalRows() {
		return totalRows;
	}

	public void setTotalRows(int totalRows) {
		this.totalRows = totalRows;
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}
}
