/*
 * Carries the selected home tab position as a read-only event value.
 */
package com.u17.utils.event;

public class HomeTabChangeEvent {
    private int position;

    public HomeTabChangeEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
