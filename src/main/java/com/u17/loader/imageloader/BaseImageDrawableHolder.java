package com.u17.loader.imageloader;

import android.graphics.drawable.Drawable;

/**
 * Drawable callback that subclasses pair with an ImageFetcher load task and test against an image
 * URL.
 */
public abstract class BaseImageDrawableHolder implements Drawable.Callback {

    public abstract void setWorker(ImageFetcher.DrawableLoadTask worker);

    public abstract boolean matchesUrl(String url);
}
