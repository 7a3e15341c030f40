/*
 * Callback interface whose single method signals that an action has finished.
 */
package com.u17.comic.phone.other;

public interface ActionCallback {
    void onComplete();
}
