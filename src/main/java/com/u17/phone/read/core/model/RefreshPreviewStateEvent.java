/*
 * Immutable carrier of one comic id, set in the constructor and read through its getter.
 */
package com.u17.phone.read.core.model;

/**
 * 试看状态需要刷新。
 */
public class RefreshPreviewStateEvent {
    private int comicId;

    public RefreshPreviewStateEvent(int comicId) {
        this.comicId = comicId;
    }

    public int getComicId() {
        return comicId;
    }
}
