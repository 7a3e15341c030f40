/*
 * Block with the 1N_ANIM UI type that carries a list of animation items; the list stays null until
 * a setter call or the first addAnim creates it.
 */
package com.u17.loader.entitys.commonDivided;

import com.u17.loader.entitys.SimpleAnimItem;

import java.util.ArrayList;
import java.util.List;

public class CommonDividedItem_1NAnim extends CommonDividedItem{

    private List<SimpleAnimItem> simpleAnimItemList;

    public CommonDividedItem_1NAnim(){
        setDividedUIType(DIVIDEDUITYPE_1N_ANIM);
    }

    public List<SimpleAnimItem> getSimpleAnimItemList() {
        return simpleAnimItemList;
    }

    /**
     * Keeps the caller's list itself, so later addAnim calls append to that same list.
     */
    public void setSimpleAnimItemList(List<SimpleAnimItem> simpleAnimItemList) {
        this.simpleAnimItemList = simpleAnimItemList;
    }

    public void addAnim(SimpleAnimItem simpleAnimItem) {
        if (simpleAnimItemList == null){
            simpleAnimItemList = new ArrayList<>();
        }

        simpleAnimItemList.add(simpleAnimItem);
    }

}
