/*
 * Event carrying one chapter index, set in the constructor and only read afterwards.
 */
package com.u17.utils.event;

public class UpdateChapterEvent {
    private int chapterIndex;

    public int getChapterIndex() {
        return chapterIndex;
    }

    public UpdateChapterEvent(int chapterIndex) {
        this.chapterIndex=chapterIndex;
    }
}
