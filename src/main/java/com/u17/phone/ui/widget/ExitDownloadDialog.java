/*
 * Builds a confirm dialog and sets whether the back key can cancel it. When the download hint is
 * non-empty, it is appended to the message on a new line.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.text.TextUtils;

/**
 * 退出时还有下载任务的提示：在内容下方说明后台下载的选项
 */
public class ExitDownloadDialog extends ConfirmDialog {

    /**
     * @param downloadHint 后台下载的说明（如"继续后台下载"），为空时不显示
     * @param cancelable   能否按返回键取消
     */
    public ExitDownloadDialog(Context context, String title, String message, String downloadHint,
                              String positiveText, String negativeText, boolean cancelable) {
        super(context, title, TextUtils.isEmpty(downloadHint) ? message : message + "\n" + downloadHint,
                positiveText, negativeText);
        setCancelable(cancelable);
    }
}
