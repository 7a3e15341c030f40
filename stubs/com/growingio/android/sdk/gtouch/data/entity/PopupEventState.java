// Stand-in for GrowingTouch's per-popup history (com.growingio.android.sdk.gtouch.data.entity.PopupEventState).
package com.growingio.android.sdk.gtouch.data.entity;

public class PopupEventState {

    private final String id;
    private int showCount;
    private boolean clicked;

    public PopupEventState(String id) {
        this.id = id;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }
}
