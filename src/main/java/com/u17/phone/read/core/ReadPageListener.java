/*
 * Callback pair: one signals a page event, the other reports page readiness.
 */
package com.u17.phone.read.core;

public interface ReadPageListener {

    void onPageEvent();

    boolean isPageReady();
}
