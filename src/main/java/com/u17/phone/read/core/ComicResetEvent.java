/*
 * Event carrying the id of a comic whose detail data should be reset.
 */
package com.u17.phone.read.core;

/**
 * 通知漫画详情重置数据，带上漫画 id。
 */
public class ComicResetEvent {
    public int comicId;

    public ComicResetEvent(int comicId) {
        this.comicId = comicId;
    }
}
