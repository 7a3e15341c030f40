/*
 * Sets the loaded cover bitmap as the system wallpaper through WallpaperManager and reports the
 * outcome in a toast.
 */
package com.u17.comic.activity;

import android.app.WallpaperManager;
import android.view.View;

import java.io.IOException;

/**
 * 设为系统壁纸
 */
class CoverDownloadClickListener implements View.OnClickListener {

	private final CoverActivity activity;

	CoverDownloadClickListener(CoverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// CoverLoadListener sets bitmap only after a successful load, so null means the cover is
		// not ready yet.
		if (activity.bitmap == null) {
			activity.displayToast("封面还没有加载完成");
			return;
		}
		try {
			WallpaperManager.getInstance(activity).setBitmap(activity.bitmap);
			activity.displayToast("已设为壁纸");
		} catch (IOException e) {
			activity.displayToast("设置壁纸失败");
		}
	}
}
