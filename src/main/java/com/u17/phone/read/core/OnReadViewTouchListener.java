/*
 * Callback for touch events on the reading view, including long presses.
 */
package com.u17.phone.read.core;

public interface OnReadViewTouchListener {

    boolean onLongPress();

    void onViewTouch();
}
