/*
 * Carries the comic and chapter ids once that chapter's data is ready.
 */
package com.u17.phone.read.core.model;

/**
 * 目标章节数据准备好后发出。
 */
public class ChapterReadyEvent {
    public int comicId;
    public int chapterId;

    public ChapterReadyEvent(int comicId, int chapterId) {
        this.comicId = comicId;
        this.chapterId = chapterId;
    }
}
