/*
 * Answers the mobile-data warning shown before downloading. The positive button opens wireless
 * settings and starts no download. The negative button continues by computing sizes for the
 * chapters captured at construction.
 */
package com.u17.phone.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.u17.phone.model.Chapter;

import java.util.List;

/**
 * 移动网络下下载的提示：确定键打开网络设置，取消键（继续）照常计算大小并下载
 */
class MobileDataConfirmListener implements DialogInterface.OnClickListener {

    private final DownloadSelectActivity activity;
    private final List<Chapter> chapters;

    MobileDataConfirmListener(DownloadSelectActivity activity, List<Chapter> chapters) {
        this.activity = activity;
        this.chapters = chapters;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Any other button, such as a neutral one, only closes the dialog.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            activity.calculateSizes(chapters);
        }
    }
}
