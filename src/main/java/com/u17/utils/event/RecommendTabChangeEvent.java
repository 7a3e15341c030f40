/*
 * Carries the selected recommend tab position as a read-only event value.
 */
package com.u17.utils.event;

public class RecommendTabChangeEvent {

    private int position;

    public RecommendTabChangeEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
