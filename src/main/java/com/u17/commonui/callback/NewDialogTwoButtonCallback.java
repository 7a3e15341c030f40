/*
 * Callback for a two-button dialog whose confirm and cancel both carry a Bundle.
 */
package com.u17.commonui.callback;

import android.os.Bundle;

public interface NewDialogTwoButtonCallback {

    /**
     *是否确认本次操作
     */
    void onConfirm(Bundle bundle);

    /**取消本次操作*/
    void onCancel(Bundle bundle);
}
