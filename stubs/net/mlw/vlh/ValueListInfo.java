/*
 * Stand-in for net.mlw.vlh.ValueListInfo of the ValueList Handler library, which no registry
 * serves: the total number of entries, the page size and the current page.
 */
package net.mlw.vlh;

public class ValueListInfo {

	private final int totalNumberOfEntries;

	private final int pagingNumberPer;

	private final int pagingPage;

	public ValueListInfo(int totalNumberOfEntries, int pagingNumberPer, int pagingPage) {
		this.totalNumberOfEntries = totalNumberOfEntries;
		this.pagingNumberPer = pagingNumberPer;
		this.pagingPage = pagingPage;
	}

	public int getTotalNumberOfEntries() {
		return totalNumberOfEntries;
	}

	/**
	 * Worked out from the total and the page size, rounded up.
	 */
	public int getTotalNumberOfPages() {
		return (totalNumberOfEntries + pagingNumberPer - 1) / pagingNumberPer;
	}

	public int getPagingPage() {
		return pagingPage;
	}
}
