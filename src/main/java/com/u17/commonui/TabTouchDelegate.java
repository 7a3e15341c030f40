/*
 * Forwards touches that fall inside the given bounds to the tab widget, using the platform
 * TouchDelegate unchanged.
 */
package com.u17.commonui;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * 把底部 tab 上方加大区域内的点击交给 tab 栏。
 */
public class TabTouchDelegate extends TouchDelegate {

    public TabTouchDelegate(Rect bounds, View tabWidget) {
        super(bounds, tabWidget);
    }
}
