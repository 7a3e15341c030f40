/*
 * Callback told which page the reader selected, with or without animation.
 */
package com.u17.phone.read.core;

public interface PageSelectionListener {

    void onPageSelected(int curPage);

    void onPageSelectedWithAnimation(int x, boolean fromTheLastPage);

}
