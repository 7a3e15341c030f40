/*
 * Row for the reward hint, with its own UI type and an empty action; its hint list starts null,
 * unlike the list rows, and stays so until setRewardHintItemList is called.
 */
package com.u17.loader.entitys;

import java.util.List;

/**
 *  @功能描述：赏榜停留了多久的提示
 *
 */

public class BoutiqueDividedItem_reward_hint extends BoutiqueDividedItem {
    private List<RewardHintItem> rewardHintItemList;

    public BoutiqueDividedItem_reward_hint() {
        setDividedUIType(DIVIDEDUITYPE_REWARD_HINT);
        setDividedActionType(DIVIDEDACTIONTYPE_EMPTY);
    }

    public List<RewardHintItem> getRewardHintItemList() {
        return rewardHintItemList;
    }

    public void setRewardHintItemList(List<RewardHintItem> rewardHintItemList) {
        this.rewardHintItemList = rewardHintItemList;
    }
}
