/*
 * Carries one show flag; the constructor argument always overwrites the true initializer.
 */
package com.u17.utils.event;

public class ShowOrHideGameEvent {

    public ShowOrHideGameEvent(boolean shouldShow) {
        this.shouldShow = shouldShow;
    }

    private boolean shouldShow = true;

    public boolean isShouldShow() {
        return shouldShow;
    }
}
