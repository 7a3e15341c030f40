package com.u17.loader.imageloader;

import android.graphics.drawable.Drawable;

/**
 * Listeners also receive Drawable callbacks, so one object can serve both roles.
 */
public abstract class ImageLoadListener implements Drawable.Callback {
    public abstract boolean shouldLoad(String imageUrl);

    public abstract void onTaskLoaded(ImageFetcher.ReadListLoadTask task);

}
