/*
 * Carries one comic id; the field is package-private but has no setter.
 */
package com.u17.utils.event;

public class RefreshComicRecordEvent {
    int comicId;

    public RefreshComicRecordEvent(int comicId) {
        this.comicId = comicId;
    }

    public int getComicId() {
        return comicId;
    }
}
