// Stand-in for FlycoTabLayout's tab callback (com.flyco.tablayout.listener.OnTabSelectListener).
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    /** A tab other than the current one was tapped. */
    void onTabSelect(int position);

    /** The current tab was tapped again. */
    void onTabReselect(int position);
}
