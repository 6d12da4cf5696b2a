/*
 * Plain holder for a page count and a current page number; both start at 0, and nothing checks
 * that the current page stays within the count.
 */
package com.talsarel.personreadbean.index.grow;

/**
 * 分页信息：总页数和当前页
 */
public class PageNumInfo {

	private int pageCount;

	private int mCurrentPagerNum;

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getmCurrentPagerNum() {
		return mCurrentPagerNum;
	}

	public void setmCurrentPagerNum(int mCurrentPagerNum) {
		this.mCurrentPagerNum = mCurrentPagerNum;
	}
}
