/*
 * Event carrying the id of the comic whose whole detail view is refreshed.
 */
package com.u17.utils.event;

/**
 * 整体刷新漫画详情
 */

public class RefreshOnlyComicDetailEvent {
    public int mComicId;
    public RefreshOnlyComicDetailEvent(int comicId){
        this.mComicId = comicId;
    }
}
