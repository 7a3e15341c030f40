/*
 * Relays image-display events from the local reader's image container to the display listener held
 * by ComicLocalReadPageView. That field is read at each event, so a listener set later still
 * receives events, and events are dropped while it is null.
 */
package com.u17.comic.pageview;

import com.u17.comic.ui.read.ComicLocalImageContainerView;
import com.u17.phone.model.Image;
import com.u17.phone.read.core.model.ImageDisplayParams;

/**
 * 图片显示出来时转给外部的显示监听
 */
class DisplayListener implements ComicLocalImageContainerView.OnComicImageDisplayListener {

	private final ComicLocalReadPageView page;

	DisplayListener(ComicLocalReadPageView page) {
		this.page = page;
	}

	@Override
	public void onComicImageDisplay(Image image, int position, ImageDisplayParams params) {
		if (page.displayListener != null) {
			page.displayListener.onComicImageDisplay(image, position, params);
		}
	}
}
