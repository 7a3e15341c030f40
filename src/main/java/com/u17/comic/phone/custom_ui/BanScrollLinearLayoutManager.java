/*
 * A vertical LinearLayoutManager whose scrolling can be switched off at run time.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class BanScrollLinearLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled;

    public BanScrollLinearLayoutManager(Context context) {
        super(context);
        scrollEnabled = true;
    }

    /**
     * @param scroll Whether to enable item's scroll
     */
    public void setScrollEnabled(boolean scroll) {
        scrollEnabled = scroll;
    }

    @Override
    public boolean canScrollVertically() {
        // Vertical scrolling happens only when it is enabled here and the superclass also allows
        // it for its orientation.
        return scrollEnabled && super.canScrollVertically();
    }
}
