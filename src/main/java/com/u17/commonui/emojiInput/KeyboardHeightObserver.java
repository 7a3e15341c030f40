/*
 * Resizes an activity's root content view to match the visible window area, which shrinks when a
 * soft keyboard covers the screen. A global layout listener compares the visible frame's bottom
 * with the last value seen. When it changes, the listener sets the view's height to that bottom
 * minus the status bar height.
 */
package com.u17.commonui.emojiInput;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.u17.configs.AppConfig;
import com.u17.utils.DensityUtils;

public class KeyboardHeightObserver {
    private boolean listenerEnabled;
    private int lastKeyboardHeight;
    private View contentView;
    private ViewGroup.LayoutParams contentLayoutParams;

    public KeyboardHeightObserver(Activity window) {
        FrameLayout parent = (FrameLayout) window.findViewById(android.R.id.content);
        contentView = parent.getChildAt(0);
        registerLayoutListener();
        contentLayoutParams = contentView.getLayoutParams();
    }

    private void registerLayoutListener() {
        // On each layout pass the height is adjusted first. Once listening is enabled, the
        // listener removes itself after that pass, using the older removal call before Jelly Bean.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
                if (listenerEnabled) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });
    }

    private void adjustContentHeight() {
        int contentHeight = getVisibleHeight();
        // Only a change triggers a new layout; for example, bottom 1200 with a 60 px status bar
        // gives a height of 1140.
        if (contentHeight != lastKeyboardHeight) {
            int statusBarHeight = DensityUtils.getStatusBarHeight(AppConfig.getContext());
            contentLayoutParams.height = contentHeight - statusBarHeight;
            contentView.requestLayout();
            lastKeyboardHeight = contentHeight;
        }
    }

    private int getVisibleHeight() {
        Rect bounds = new Rect();
        contentView.getWindowVisibleDisplayFrame(bounds);
        return bounds.bottom;
    }

    /**
     * Passing false registers one more listener, and passing true lets each registered listener
     * remove itself on its next layout pass.
     */
    public void setListenerEnabled(boolean enabled) {
        listenerEnabled = enabled;
        if (!enabled) {
            registerLayoutListener();
        }
    }
}
