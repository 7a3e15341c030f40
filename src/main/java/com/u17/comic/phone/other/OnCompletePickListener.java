/*
 * Callback interface with a single no-argument onComplete signal for picking.
 */
package com.u17.comic.phone.other;

public interface OnCompletePickListener {
    public void onComplete();
}
