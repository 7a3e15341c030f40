/*
 * A page of comic list items with its page number and total, stored as a data stream. The fixed
 * order is page number, total, item count, and then each item through ComicListItem's writer and
 * reader.
 */
package com.u17.comic.model;

import com.u17.phone.model.BaseCacheable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 一页漫画列表：列表项、当前页号和总数，可存入列表缓存
 */
public class ComicListDatas extends BaseCacheable {

	private ArrayList<ComicListItem> listItems = new ArrayList<ComicListItem>();
	private int curPageNo;
	private int totalNum;

	public ArrayList<ComicListItem> getListItems() {
		return listItems;
	}

	public void setListItems(ArrayList<ComicListItem> listItems) {
		// Null is replaced by an empty list, so writer never meets a null list.
		this.listItems = listItems == null ? new ArrayList<ComicListItem>() : listItems;
	}

	public int getCurPageNo() {
		return curPageNo;
	}

	public void setCurPageNo(int curPageNo) {
		this.curPageNo = curPageNo;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	@Override
	public void writer(DataOutputStream dos) throws IOException {
		dos.writeInt(curPageNo);
		dos.writeInt(totalNum);
		dos.writeInt(listItems.size());
		for (ComicListItem item : listItems) {
			item.writer(dos);
		}
	}

	@Override
	public void reader(DataInputStream dis) throws IOException {
		curPageNo = dis.readInt();
		totalNum = dis.readInt();
		int size = dis.readInt();
		// A negative count from damaged data makes the ArrayList constructor throw
		// IllegalArgumentException.
		ArrayList<ComicListItem> items = new ArrayList<ComicListItem>(size);
		for (int i = 0; i < size; i++) {
			ComicListItem item = new ComicListItem();
			item.reader(dis);
			items.add(item);
		}
		// The list is swapped in only after every item is read. A read that fails partway keeps
		// the previous items, but the page number and total are already overwritten.
		listItems = items;
	}
}
