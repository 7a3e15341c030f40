/*
 * Delivers a result to the caller as a Bundle of key-value pairs.
 */
package com.u17.commonui.callback;

import android.os.Bundle;

public interface CustomCallback {
    void onResult(Bundle bundle);
}
