/*
 * Reports a favorite sync stage as a tag: 0 for start, 1 for success or 2 for fail.
 */
package com.u17.utils.event;

public class SyncFavoriteResultEvent {
    private int tag;

    public static final int START_TAG = 0;
    public static final int SUCCESS_TAG = 1;
    public static final int FAIL_TAG = 2;

    public SyncFavoriteResultEvent(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }
}
