/*
 * Hides the activity's help view on click and stores "true" under the key "favirite_help" in its
 * prefs.
 */
package com.u17.comic.activity;

import android.view.View;

/**
 * 点击书架的帮助图：隐藏，并记住以后不再显示
 */
class HelpViewClickListener implements View.OnClickListener {

	private final MainActivity activity;

	HelpViewClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.helpView.setVisibility(View.GONE);
		activity.prefs.putValue("favirite_help", "true");
	}
}
