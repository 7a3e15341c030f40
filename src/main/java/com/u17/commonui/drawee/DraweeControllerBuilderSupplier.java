/*
 * Supplier that returns a new ImageLoaderDraweeControllerBuilder on each get; every builder shares
 * the context, ImageFetcher and listener set given here.
 */
package com.u17.commonui.drawee;

import android.content.Context;

import com.facebook.common.internal.Supplier;
import com.facebook.drawee.controller.ControllerListener;
import com.u17.loader.imageloader.ImageFetcher;

import java.util.Collections;
import java.util.Set;

/**
 * 为U17DraweeView生成controller builder，图片都由同一个ImageFetcher加载。
 * 在Application中传给 {@link U17DraweeView#initialize}。
 */
public class DraweeControllerBuilderSupplier implements Supplier<ImageLoaderDraweeControllerBuilder> {

    private final Context context;
    private final ImageFetcher imageFetcher;
    private final Set<ControllerListener> boundControllerListeners;

    public DraweeControllerBuilderSupplier(Context context, ImageFetcher imageFetcher) {
        // Defaults to an empty listener set, so built controllers get no bound listeners.
        this(context, imageFetcher, Collections.<ControllerListener>emptySet());
    }

    public DraweeControllerBuilderSupplier(Context context, ImageFetcher imageFetcher,
                                           Set<ControllerListener> boundControllerListeners) {
        this.context = context;
        this.imageFetcher = imageFetcher;
        this.boundControllerListeners = boundControllerListeners;
    }

    @Override
    public ImageLoaderDraweeControllerBuilder get() {
        // A fresh builder per call keeps one view's builder settings from reaching another.
        return new ImageLoaderDraweeControllerBuilder(context, imageFetcher, boundControllerListeners);
    }
}
