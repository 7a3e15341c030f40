/*
 * Block with the 1N_COMMENT UI type that carries a list of comment items; the list stays null
 * until a setter call or the first addComment creates it.
 */
package com.u17.loader.entitys.commonDivided;

import com.u17.loader.entitys.SimpleCommentItem;

import java.util.ArrayList;
import java.util.List;

public class CommonDividedItem_Comment extends CommonDividedItem {

    private List<SimpleCommentItem> simpleCommentItemList;

    public CommonDividedItem_Comment(){
        setDividedUIType(DIVIDEDUITYPE_1N_COMMENT);
    }

    public List<SimpleCommentItem> getSimpleCommentItemList() {
        return simpleCommentItemList;
    }

    /**
     * Keeps the caller's list itself, so later addComment calls append to that same list.
     */
    public void setSimpleCommentItemList(List<SimpleCommentItem> simpleCommentItemList) {
        this.simpleCommentItemList = simpleCommentItemList;
    }

    public void addComment(SimpleCommentItem simpleCommentItem) {
        if (simpleCommentItemList == null){
            simpleCommentItemList = new ArrayList<>();
        }

        simpleCommentItemList.add(simpleCommentItem);
    }

}
