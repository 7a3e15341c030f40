/*
 * Mutable holder of six paging values: start, index, count, size, limit and a flag. The
 * one-argument constructor sets only index, leaving the numbers at 0 and flag false. The setters
 * apply no checks, so the values need not agree with one another.
 */
package com.u17.comic.phone.models;

public class PageState {

    private int start;
	private int index;
	private int size;
	private int limit;
	private int count;
	private boolean flag;

	public PageState(int index) {
		this.index = index;
	}

	/**
	 * Arguments are taken in the order start, index, count, size, limit, flag, which differs from
	 * the field order.
	 */
	public PageState(int start, int index, int count, int size, int limit, boolean flag) {
	    this.start = start;
		this.index = index;
		this.count = count;
		this.size = size;
		this.limit = limit;
		this.flag = flag;
	}

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public int getLimit() {
		return limit;
	}
	public void setLimit(int limit) {
		this.limit = limit;
	}
	public boolean isFlag() {
		return flag;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
	

}
