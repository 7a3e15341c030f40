/*
 * Block with the REWARD UI type that carries a list of reward items; the list stays null until a
 * setter call or the first addReward creates it.
 */
package com.u17.loader.entitys.commonDivided;

import com.u17.loader.entitys.SimpleRewardItem;

import java.util.ArrayList;
import java.util.List;

public class CommonDividedItem_Reward extends CommonDividedItem {

    private List<SimpleRewardItem> simpleRewardItemList;

    public CommonDividedItem_Reward(){
        setDividedUIType(DIVIDEDUITYPE_REWARD);
    }

    public List<SimpleRewardItem> getSimpleRewardItemList() {
        return simpleRewardItemList;
    }

    /**
     * Keeps the caller's list itself, so later addReward calls append to that same list.
     */
    public void setSimpleRewardItemList(List<SimpleRewardItem> simpleRewardItemList) {
        this.simpleRewardItemList = simpleRewardItemList;
    }

    public void addReward(SimpleRewardItem simpleRewardItem) {
        if (simpleRewardItemList == null){
            simpleRewardItemList = new ArrayList<>();
        }

        simpleRewardItemList.add(simpleRewardItem);
    }

}
