/*
 * Immutable event carrying the position of a tab that was tapped again while already selected.
 */
package com.u17.utils;

/**
 * 再次点中已选中的标签：position 为标签位置。
 */
public class TabReselectEvent {

    private final int position;

    public TabReselectEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
