/*
 * Download button on the local-comic reader: local comics are already stored on the device, so a
 * tap only shows a short toast.
 */
package com.u17.comic.pageview;

import android.view.View;
import android.widget.Toast;

/**
 * 本地漫画已在手机中，只提示
 */
class DownloadClickListener implements View.OnClickListener {

	private final ComicLocalReadUIPageView page;

	DownloadClickListener(ComicLocalReadUIPageView page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		Toast.makeText(page.getContext(), "本地漫画已在手机中", Toast.LENGTH_SHORT).show();
	}
}
