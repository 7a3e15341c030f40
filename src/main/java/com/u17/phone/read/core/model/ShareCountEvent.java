/*
 * Carries a comic id and its new share count. The fields are public and mutable.
 */
package com.u17.phone.read.core.model;

/**
 * 漫画分享次数变化，带上漫画 id 和新的分享次数。
 */
public class ShareCountEvent {
    public int comicId;
    public int shareCount;

    public ShareCountEvent(int comicId, int shareCount) {
        this.comicId = comicId;
        this.shareCount = shareCount;
    }
}
