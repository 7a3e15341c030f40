/*
 * Saves the loaded cover into the system image gallery through MediaStore.
 */
package com.u17.comic.activity;

import android.provider.MediaStore;
import android.view.View;

/**
 * 保存到系统相册
 */
class CoverSetClickListener implements View.OnClickListener {

	private final CoverActivity activity;

	CoverSetClickListener(CoverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.bitmap == null) {
			activity.displayToast("封面还没有加载完成");
			return;
		}
		// insertImage uses the comic name as both title and description; it returns the new
		// image's URI, or null on failure, and that result picks the toast.
		String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), activity.bitmap,
				activity.name, activity.name);
		activity.displayToast(uri != null ? "已保存到相册" : "保存失败");
	}
}
