/*
 * Holds what a comic list screen has loaded so far: the items, an update time and the last page
 * number.
 */
package com.u17.phone.model;

import java.util.ArrayList;

/**
 * 漫画列表已加载的数据：条目、更新时间与已加载到的页码
 */
public class ComicListDatas {

    private ArrayList<ComicListItem> listItems = new ArrayList<ComicListItem>();
    private long updateTime;
    /**
     * Defaults to 0 until a page has been recorded.
     */
    private int curPageNo;

    public ArrayList<ComicListItem> getListItems() {
        return listItems;
    }

    public void setListItems(ArrayList<ComicListItem> listItems) {
        // A null argument becomes an empty list. Since the field also starts non-null,
        // getListItems never returns null.
        this.listItems = listItems == null ? new ArrayList<ComicListItem>() : listItems;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getCurPageNo() {
        return curPageNo;
    }

    public void setCurPageNo(int curPageNo) {
        this.curPageNo = curPageNo;
    }
}
