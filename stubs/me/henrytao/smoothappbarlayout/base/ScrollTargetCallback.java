// Stand-in for smooth-app-bar-layout's scroll target lookup (me.henrytao.smoothappbarlayout.base.ScrollTargetCallback).
package me.henrytao.smoothappbarlayout.base;

import android.view.View;

public interface ScrollTargetCallback {

    /** The scrolling view the app bar follows now, or null for none. */
    View getScrollTarget(View coordinatorLayout);
}
