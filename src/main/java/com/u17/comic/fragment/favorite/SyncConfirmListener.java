/*
 * Starts a shelf sync after the user confirms: a logged-in user reads and uploads the local shelf,
 * and anyone else is sent to login first.
 */
package com.u17.comic.fragment.favorite;

import android.content.DialogInterface;
import android.content.Intent;

import com.u17.comic.activity.U17LoginActivity;

/**
 * 确认同步书架：已登录时读取本地书架并上传，未登录时先登录（登录后刷新书架）
 */
class SyncConfirmListener implements DialogInterface.OnClickListener {

	private final ShelfRecodsFragment fragment;
	/**
	 * Fixed when the dialog is built, so it reflects the login state at that moment, not at click
	 * time.
	 */
	private final boolean isLogin;

	SyncConfirmListener(ShelfRecodsFragment fragment, boolean isLogin) {
		this.fragment = fragment;
		this.isLogin = isLogin;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed before either branch, so it never stays open behind the login
		// screen.
		dialog.dismiss();
		if (isLogin) {
			fragment.loadLocalFavorites();
		} else {
			// The request code lets the fragment recognize the login result when it comes back.
			fragment.startActivityForResult(new Intent(fragment.getActivity(), U17LoginActivity.class),
					ShelfRecodsFragment.MSG_LOGIN_RESULT);
		}
	}
}
