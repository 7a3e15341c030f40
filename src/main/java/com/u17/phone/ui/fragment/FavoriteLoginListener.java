/*
 * Login prompt for favoriting while logged out: the positive button opens LoginActivity, and any
 * other button only closes the dialog.
 */
package com.u17.phone.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.u17.phone.ui.LoginActivity;

/**
 * 未登录时收藏：确定后打开登录页
 */
class FavoriteLoginListener implements DialogInterface.OnClickListener {

    private final ChapterListFragment fragment;

    FavoriteLoginListener(ChapterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE && fragment.isBaseActivityReady()) {
            // Started from the fragment, so a result would come back to the fragment rather than
            // the activity.
            fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
        }
    }
}
