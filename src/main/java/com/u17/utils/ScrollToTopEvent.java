/*
 * Event object carrying one public, mutable int position set at construction.
 */
package com.u17.utils;

public class ScrollToTopEvent {
    public int position;

    public ScrollToTopEvent(int position) {
        this.position = position;
    }
}
