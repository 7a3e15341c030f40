package com.u17.comic.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Cancelling the dialog is treated as a back key press on the given activity.
 */
public class RechargeOrVipActivity$AlixOnCancelListener implements DialogInterface.OnCancelListener {
	Activity activity = null;

	public RechargeOrVipActivity$AlixOnCancelListener(Activity act) {
		activity = act;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}
}
