/*
 * Passes each displayed page's image, its position and its display parameters to the activity's
 * progressUnit, so that scaling works from the page currently on screen.
 */
package com.u17.comic.activity;

import com.u17.comic.ui.read.ComicLocalImageContainerView;
import com.u17.phone.model.Image;
import com.u17.phone.read.core.model.ImageDisplayParams;

/**
 * 当前页的图片显示出来后，把它的显示参数交给缩放处理单元
 */
class ComicDisplayListener implements ComicLocalImageContainerView.OnComicImageDisplayListener {

	private final ComicLocalReadActivity activity;

	ComicDisplayListener(ComicLocalReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComicImageDisplay(Image image, int position, ImageDisplayParams params) {
		activity.progressUnit.setNewImage(image, position, params);
	}
}
