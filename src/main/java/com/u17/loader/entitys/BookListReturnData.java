/*
 * Adapts a book-list reply to RecyclerViewReturnData. getList hands out groupList, and the paging
 * hooks report page 1 with no more data, so the whole list arrives as a single page.
 */
package com.u17.loader.entitys;

import java.util.List;

public class BookListReturnData extends RecyclerViewReturnData<BookListEntity> {


    private List<BookListEntity> groupList;



    @Override
    public List<BookListEntity> getList() {
        return groupList;
    }

    public void setList(List<BookListEntity> groupList) {
        this.groupList = groupList;
    }

    @Override
    public String toString() {
        return "BookListReturnData{" +
                "groupList=" + groupList +
                '}';
    }

    @Override
    public int getDataPage() {
        return 1;
    }

    @Override
    public boolean hasMore() {
        return false;
    }
}
