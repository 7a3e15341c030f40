/*
 * A ConfirmDialog that also records which reminder style it shows and picks its icon from that
 * style. STYLE_DOWNLOAD gets the system download icon, and any other value gets the alert icon.
 */
package com.u17.phone.ui.widget;

import android.content.Context;

/**
 * 网络提示：网络不可用（STYLE_NETWORK）或即将用移动流量下载（STYLE_DOWNLOAD）
 */
public class NetworkRemindDialog extends ConfirmDialog {

    public static final int STYLE_NETWORK = 0;
    public static final int STYLE_DOWNLOAD = 1;

    private final int style;

    public NetworkRemindDialog(Context context, String title, String message, String positiveText,
                               String negativeText, int style) {
        super(context, title, message, positiveText, negativeText);
        this.style = style;
        setIcon(style == STYLE_DOWNLOAD ? android.R.drawable.stat_sys_download : android.R.drawable.ic_dialog_alert);
    }

    public int getStyle() {
        return style;
    }
}
