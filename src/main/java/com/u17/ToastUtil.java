/*
 * Forwards to ToastUtils.show, so its null-context and empty-text guards apply.
 */
package com.u17;

import android.content.Context;

/**
 * 短时提示，同 ToastUtils。
 */
public class ToastUtil {

    public static void showToast(Context context, String text) {
        ToastUtils.show(context, text);
    }
}
