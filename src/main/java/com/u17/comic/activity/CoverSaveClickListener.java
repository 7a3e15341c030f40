/*
 * Writes the loaded cover as a JPEG into Config.SHARE_PATH under external storage. It checks that
 * the bitmap is loaded and an SD card exists, creates the folder when needed and toasts the saved
 * path or a failure.
 */
package com.u17.comic.activity;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import com.u17.comic.Config;
import com.u17.core.util.ContextUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 下载封面到SD卡的分享目录
 */
class CoverSaveClickListener implements View.OnClickListener {

	private final CoverActivity activity;

	CoverSaveClickListener(CoverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.bitmap == null) {
			activity.displayToast("封面还没有加载完成");
			return;
		}
		if (!ContextUtil.isSDCardExists()) {
			activity.displayToast("没有SD卡，无法下载");
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), Config.SHARE_PATH);
		// mkdirs is tried only when the folder is missing, and a failure to create it ends the
		// save.
		if (!dir.exists() && !dir.mkdirs()) {
			activity.displayToast("下载失败");
			return;
		}
		// The file is the comic name plus ".jpg", so saving the same cover again writes over the
		// earlier file.
		File file = new File(dir, activity.name + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The JPEG is compressed at quality 90 out of 100.
			activity.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			activity.displayToast("已下载到" + file.getAbsolutePath());
		} catch (IOException e) {
			activity.displayToast("下载失败");
		} finally {
			// The stream is closed in finally so the file handle is released even after a write
			// error; a failure to close is ignored.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
