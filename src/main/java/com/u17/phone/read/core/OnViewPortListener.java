/*
 * Callback notified when a page position becomes visible, optionally with animation.
 */
package com.u17.phone.read.core;

public interface OnViewPortListener {

    void onPageShown(int position);

    void onPageShownAnimated(int position, boolean animated);
}
