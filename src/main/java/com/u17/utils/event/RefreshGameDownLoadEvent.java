/*
 * Carries a list of game ids; the list is kept by reference, so later changes to it show through.
 */
package com.u17.utils.event;

import java.util.List;

/**
 * 刷新游戏的下载状态发起eventbus
 */

public class RefreshGameDownLoadEvent {

    public RefreshGameDownLoadEvent(List<Integer> gameIdList) {
        this.gameIdList = gameIdList;
    }

    private List<Integer> gameIdList;

    public List<Integer> getGameIdList() {
        return gameIdList;
    }
}
