/*
 * Carries the comic and chapter ids of a chapter whose preload is starting.
 */
package com.u17.phone.read.core.model;

/**
 * 章节开始预加载时发出。
 */
public class ChapterPreloadEvent {
    public int comicId;
    public int chapterId;

    public ChapterPreloadEvent(int comicId, int chapterId) {
        this.comicId = comicId;
        this.chapterId = chapterId;
    }
}
