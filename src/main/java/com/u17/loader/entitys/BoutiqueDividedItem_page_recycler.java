/*
 * Paged row that collects items in order through add or setItemList and, on the first call to
 * getPageList, splits them into pages of at most four; the pages are then cached.
 */
package com.u17.loader.entitys;

import java.util.ArrayList;
import java.util.List;

public class BoutiqueDividedItem_page_recycler extends BoutiqueDividedItem {
    private List<BoutiqueDividedItem_normal> itemList;    //接口给的竖向排列，分页显示，每页最多放4个
    private List<BoutiqueDividedItem_page_normal> pageList;   //每一页（其实是每4个显示在一页里）

    public BoutiqueDividedItem_page_recycler() {
        setDividedUIType(DIVIDEDUITYPE_PAGE_RECYCLER);
        setDividedActionType(DIVIDEDACTIONTYPE_COMICLIST);
        itemList = new ArrayList<>();
    }

    public List<BoutiqueDividedItem_normal> getItemList() {
        return itemList;
    }

    public void setItemList(List<BoutiqueDividedItem_normal> itemList) {
        this.itemList = itemList;
    }

    /**
     * Item i goes to page i / 4, so 10 items give pages of 4, 4 and 2 and an empty list gives no
     * pages; the result is built once, so items added or a list set after the first call never
     * appear in it.
     */
    public List<BoutiqueDividedItem_page_normal> getPageList() {
        if(pageList == null){
            pageList = new ArrayList<>();

            // -1 matches no page index, so the first item always opens a page and the null check
            // below never skips it.
            int pageIndexStore = -1;
            int pageIndex;
            BoutiqueDividedItem_page_normal boutiqueDividedItem_page_normal = null;

            int itemSize = itemList.size();
            for(int i = 0; i < itemSize; i++){
                pageIndex = i / 4;
                if(pageIndex != pageIndexStore){
                    //为下一个page_normal初始化
                    boutiqueDividedItem_page_normal = new BoutiqueDividedItem_page_normal();
                    pageList.add(boutiqueDividedItem_page_normal);
                    pageIndexStore = pageIndex;
                }

                if(boutiqueDividedItem_page_normal != null){
                    //加入该page_normal
                    boutiqueDividedItem_page_normal.add(itemList.get(i));
                }
            }
        }

        return pageList;
    }

    public void add(BoutiqueDividedItem_normal boutiqueDividedItem_normal){
        itemList.add(boutiqueDividedItem_normal);
    }
}
