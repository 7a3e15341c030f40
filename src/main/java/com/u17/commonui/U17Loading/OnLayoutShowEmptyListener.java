/*
 * Callback given the empty overlay each time the layout switches into the empty state.
 */
package com.u17.commonui.U17Loading;

import android.view.View;

public interface OnLayoutShowEmptyListener {
    void onEmptyShown(View view);
}
