/*
 * Shows short toasts through the application context, dropping the call when the context is null
 * or the text is null or empty; showToast is the same call under another name.
 */
package com.u17;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 短时提示。空文本或没有 Context 时不提示。
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) return;
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }
}
