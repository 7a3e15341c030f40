/*
 * Callback for the pay action of a ChapterPayDialog, receiving that dialog.
 */
package com.u17.phone.ui.widget;

/**
 * 章节购买对话框中点击了支付
 */
public interface ChapterPayListener {
    void onPay(ChapterPayDialog dialog);
}
