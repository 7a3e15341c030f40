/*
 * Plain carrier of comic id, chapter id and state. The fields are public and mutable.
 */
package com.u17.phone.read.core.model;

/**
 * 阅读到需要付费的章节时发出，state 为章节的状态码。
 */
public class ChapterPayEvent {
    public int comicId;
    public int chapterId;
    public int state;

    public ChapterPayEvent(int comicId, int chapterId, int state) {
        this.comicId = comicId;
        this.chapterId = chapterId;
        this.state = state;
    }
}
