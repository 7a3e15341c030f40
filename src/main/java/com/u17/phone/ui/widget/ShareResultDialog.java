/*
 * A ConfirmDialog that reports how a share went; it only turns an empty positive-button text into
 * null before passing every argument on.
 */
package com.u17.phone.ui.widget;

import android.content.Context;

/**
 * 分享成功或失败的提示
 */
public class ShareResultDialog extends ConfirmDialog {

    /**
     * @param positiveText 确定按钮的文字，为空时由 setPositiveButton 设置
     */
    public ShareResultDialog(Context context, String positiveText, String title, String message, String negativeText) {
        super(context, title, message, positiveText == null || positiveText.length() == 0 ? null : positiveText,
                negativeText);
    }
}
