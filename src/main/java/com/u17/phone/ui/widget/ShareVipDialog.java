/*
 * Builds a ConfirmDialog for a VIP-only comic. The message falls back to a text built from the
 * comic's name, and both buttons get default labels when their texts are empty.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.u17.phone.model.ComicDetail;

/**
 * VIP章节的提示：可以开通VIP观看
 */
public class ShareVipDialog extends ConfirmDialog {

    public ShareVipDialog(Context context, String title, String message, String positiveText, String negativeText,
                          ComicDetail comicDetail, final View.OnClickListener vipClickListener) {
        // The parent receives null button texts, and both buttons are set right after, so the
        // defaults below always take effect.
        super(context, title, buildMessage(message, comicDetail), null, null);
        setPositiveButton(positiveText == null || positiveText.length() == 0 ? "成为VIP" : positiveText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the callback runs, and the callback
                        // receives a null View, so it must not use its argument.
                        dialog.dismiss();
                        if (vipClickListener != null) {
                            vipClickListener.onClick(null);
                        }
                    }
                });
        setNegativeButton(negativeText == null || negativeText.length() == 0 ? "取消" : negativeText, null);
    }

    private static String buildMessage(String message, ComicDetail comicDetail) {
        if (message != null && message.length() > 0) {
            return message;
        }
        // With no message and a comic named A, the result is 《A》是VIP漫画，成为VIP即可观看; with no name, it
        // starts at 是VIP.
        String name = comicDetail == null || comicDetail.getName() == null ? "" : "《" + comicDetail.getName() + "》";
        return name + "是VIP漫画，成为VIP即可观看";
    }
}
