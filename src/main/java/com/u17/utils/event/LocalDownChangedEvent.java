/*
 * Immutable value object carrying a download count fixed at construction.
 */
package com.u17.utils.event;

public class LocalDownChangedEvent {

    private int downloadCount;

    public LocalDownChangedEvent(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public int getDownloadCount() {
        return downloadCount;
    }
}
