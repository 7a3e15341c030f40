/*
 * Hides the comic detail guide overlay when it is tapped and records that it was seen.
 */
package com.u17.comic.activity;

import android.view.View;

import com.u17.core.util.MySharedPreferences;

/**
 * 点击操作指南后隐藏它，并记下已看过，下次不再显示
 */
class GuideClickListener implements View.OnClickListener {

	private final ComicInfoActivity activity;
	private final MySharedPreferences preferences;
	private final View guideView;

	GuideClickListener(ComicInfoActivity activity, MySharedPreferences preferences, View guideView) {
		this.activity = activity;
		this.preferences = preferences;
		this.guideView = guideView;
	}

	@Override
	public void onClick(View v) {
		guideView.setVisibility(View.GONE);
		// The preference key comic_info_help is stored as the string "true".
		preferences.putValue("comic_info_help", "true");
	}
}
