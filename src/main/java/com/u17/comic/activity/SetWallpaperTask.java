/*
 * AsyncTask that shows a progress dialog, sets the first bitmap as wallpaper in the background,
 * then closes the dialog and toasts the result.
 */
package com.u17.comic.activity;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.IOException;

/**
 * 在后台把图片设为壁纸，完成后提示；mode保留调用方给的设置方式（0为整张图片）
 */
class SetWallpaperTask extends AsyncTask<Bitmap, Void, Boolean> {

	private final BaseActivity activity;

	private final byte mode;

	SetWallpaperTask(BaseActivity activity, byte mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	protected void onPreExecute() {
		activity.showProgressDialog("设置壁纸", "正在设置壁纸，请稍候");
	}

	@Override
	protected Boolean doInBackground(Bitmap... params) {
		try {
			WallpaperManager.getInstance(activity).setBitmap(params[0]);
			return true;
		} catch (IOException e) {
			// Only an IOException counts as failure here, and the task then reports false.
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean success) {
		activity.dismissProgressDialog();
		activity.displayToast(success ? "壁纸设置成功" : "壁纸设置失败");
	}
}
