package com.u17.comic.ui.read;

import com.u17.comic.model.Image;
import com.u17.comic.model.ImageDisplayParams;

public interface ComicLocalImageContainerView$OnComicImageDisplayListener {
    /**
     * Position carries the container's image id.
     */
    public void onComicImageDisplay(Image image, int position, ImageDisplayParams params);
}
