/*
 * Dialog handler whose meaning depends on the logined flag fixed at construction. When logged in,
 * the positive button starts a favorite sync on the base activity; when not, it opens the login
 * screen. Any other button, or a fragment without a base activity, only closes the dialog.
 */
package com.u17.phone.ui.fragment.comicshelf;

import android.content.DialogInterface;
import android.content.Intent;

import com.u17.phone.ui.LoginActivity;

/**
 * 云端同步说明框：已登录时"知道了"开始同步；未登录时"登录后同步"打开登录页，"放弃"关闭
 */
class SyncDialogListener implements DialogInterface.OnClickListener {

    private final FavoriteFragment fragment;
    private final boolean logined;

    SyncDialogListener(FavoriteFragment fragment, boolean logined) {
        this.fragment = fragment;
        this.logined = logined;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which != DialogInterface.BUTTON_POSITIVE || fragment.getBaseActivity() == null) {
            return;
        }
        if (logined) {
            fragment.favoriteManager.synchroFavoriteData(fragment.getBaseActivity());
        } else {
            fragment.startActivity(new Intent(fragment.getBaseActivity(), LoginActivity.class));
        }
    }
}
