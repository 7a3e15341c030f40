/*
 * Callback for a two-button dialog: reports an int selection type, or a confirmation.
 */
package com.u17.commonui.callback;

public interface DialogTwoButtonCallback {
    void onSelect(int selectType);
    void onConfirm();
}
