/*
 * Callback that reports a clicked view together with an int and an object.
 */
package app.callback;

import android.view.View;

public interface ItemClickCallback {
    void onItemClick(View view, int i, Object o);
}
