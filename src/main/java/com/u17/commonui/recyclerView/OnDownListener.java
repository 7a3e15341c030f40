/*
 * Callback interface with one method, onDown, taking no arguments and returning nothing.
 */
package com.u17.commonui.recyclerView;

public interface OnDownListener {

    void onDown();
}
