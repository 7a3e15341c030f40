/*
 * Carries one comic id in a public, mutable field.
 */
package com.u17.utils.event;

public class RefreshDownloadEvent {

    public int mComicId;
    public RefreshDownloadEvent(int comicId) {
        this.mComicId = comicId ;
    }
}
