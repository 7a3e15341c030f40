/*
 * Callback run when the error overlay's centre block is tapped, to retry loading.
 */
package com.u17.commonui.U17Loading;

public interface OnLayoutErrorRetryListener {
    void onRetry();
}
