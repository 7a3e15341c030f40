/*
 * Carries a single comic id, set once in the constructor and never changed.
 */
package com.u17.utils.event;

public class RefreshComicRealTimeEvent {
    private int comicId;

    public RefreshComicRealTimeEvent(int comicId) {
        this.comicId = comicId;
    }

    public int getComicId() {
        return comicId;
    }
}
