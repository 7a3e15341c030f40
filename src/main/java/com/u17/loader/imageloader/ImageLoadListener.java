/*
 * Abstract Drawable.Callback whose subclasses also take a fetch task and answer cancelIfChanged
 * for an image URL.
 */
package com.u17.loader.imageloader;

import android.graphics.drawable.Drawable;

public abstract class ImageLoadListener implements Drawable.Callback {
    public abstract boolean cancelIfChanged(String imageUrl);

    public abstract void setFetcher(ImageFetcher.ReadListLoadTask task);

}
