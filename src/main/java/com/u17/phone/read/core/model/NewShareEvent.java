/*
 * Carries a comic id and its updated share count after a successful share.
 */
package com.u17.phone.read.core.model;

/**
 * 分享成功后发出，带上漫画 id 和新的分享次数。
 */
public class NewShareEvent {
    public int comicId;
    public int shareCount;

    public NewShareEvent(int comicId, int shareCount) {
        this.comicId = comicId;
        this.shareCount = shareCount;
    }
}
