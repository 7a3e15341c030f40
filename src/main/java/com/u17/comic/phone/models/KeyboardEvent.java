/*
 * Immutable event carrying one integer key code, fixed at construction.
 */
package com.u17.comic.phone.models;

public class KeyboardEvent {
    private int keyCode;

    public KeyboardEvent(int keyCode) {
        this.keyCode = keyCode;
    }

    public int getKeyCode() {
        return keyCode;
    }
}
