/*
 * Mobile-network reading prompt. The positive button opens the system wireless settings. The
 * negative button stores the choice to skip the warning, then starts reading when the host is a
 * ComicDetailActivity.
 */
package com.u17.phone.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.u17.phone.AppSettings;
import com.u17.phone.ui.ComicDetailActivity;

/**
 * 移动网络下阅读的提示：确定键打开网络设置；取消键（继续阅读）不再提示并开始阅读
 */
class ReadRemindListener implements DialogInterface.OnClickListener {

    private final ChapterListFragment fragment;

    ReadRemindListener(ChapterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (!fragment.isBaseActivityReady()) {
            return;
        }
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Launched without a check for a settings activity to handle the intent.
            fragment.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            // The choice is saved before reading starts, so later reads skip this prompt.
            AppSettings.getInstance().setIgnoreMobileNetwork(true);
            if (fragment.getActivity() instanceof ComicDetailActivity) {
                ((ComicDetailActivity) fragment.getActivity()).startReading();
            }
        }
    }
}
