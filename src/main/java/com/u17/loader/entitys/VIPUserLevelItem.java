/*
 * Describes one VIP level as a min–max range with its list of privileges.
 */
package com.u17.loader.entitys;

import java.util.List;

public class VIPUserLevelItem {
    int level; // 等级
    int min; // 该等级的最小值
    int max; // 该等级的最大值
    List<VipRight> rights; // vip特权

    public List<VipRight> getRights() {
        return rights;
    }

    public int getLevel() {
        return level;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    /**
     * Both bounds are inclusive: with min 10 and max 20, both 10 and 20 are in the level, but 21
     * is not.
     */
    public boolean inLevel(int time){
        return time<=max && time >=min;
    }

    /**
     * Ignores max, so any value at or above min counts as reached, for example 25 for a 10–20
     * level.
     */
    public boolean reach(int time){
        return time >= min;
    }
}
