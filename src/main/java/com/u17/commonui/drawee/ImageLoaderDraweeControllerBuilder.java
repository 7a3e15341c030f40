/*
 * Fresco controller builder keyed on the app's ImageRequest. The setUri overloads turn URIs into
 * requests. obtainController reuses or creates a U17DraweeController and initializes it with a
 * fresh id, the request URL and a data source supplier, and that supplier creates
 * ImageFetcherDataSource instances through getDataSourceForRequest.
 */
package com.u17.commonui.drawee;

import android.content.Context;
import android.net.Uri;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.u17.loader.imageloader.ImageFetcher;
import com.u17.loader.imageloader.ImageRequest;

import java.util.Set;

import u17.basesplitcore.ViewHelper;

/**
 * 生成 {@link U17DraweeController} 的builder，请求为应用自己的 {@link ImageRequest}，
 * 图片由 {@link ImageFetcher} 加载(见 {@link ImageFetcherDataSource})。
 */
public class ImageLoaderDraweeControllerBuilder extends AbstractDraweeControllerBuilder<
        ImageLoaderDraweeControllerBuilder, ImageRequest, CloseableReference<CloseableImage>, ImageInfo>
        implements ViewHelper {

    private final ImageFetcher mImageFetcher;

    public ImageLoaderDraweeControllerBuilder(Context context, ImageFetcher imageFetcher,
                                              Set<ControllerListener> boundControllerListeners) {
        super(context, boundControllerListeners);
        mImageFetcher = imageFetcher;
    }

    @Override
    public ImageLoaderDraweeControllerBuilder setUri(Uri uri) {
        // Uri input is wrapped as an ImageRequest; the builder stores requests, never raw URIs.
        return super.setImageRequest(ImageRequest.fromUri(uri));
    }

    @Override
    public ImageLoaderDraweeControllerBuilder setUri(String uriString) {
        return super.setImageRequest(ImageRequest.fromString(uriString));
    }

    @Override
    protected U17DraweeController obtainController() {
        DraweeController oldController = getOldController();
        // A new id is made on each build, even when the controller is reused.
        String controllerId = generateUniqueControllerId();
        U17DraweeController controller;
        // Reuse works only for the same class; anything else gets a new controller built with the
        // context's resources.
        if (oldController instanceof U17DraweeController) {
            // 复用旧的controller，只换数据源
            controller = (U17DraweeController) oldController;
        } else {
            controller = new U17DraweeController(getContext().getResources());
        }
        ImageRequest request = getImageRequest();
        // The URL, null when there is no request, is what isSameImageRequest compares.
        controller.initialize(obtainDataSourceSupplier(controller, controllerId), controllerId,
                request != null ? request.getUrl() : null, getCallerContext());
        return controller;
    }

    @Override
    protected DataSource<CloseableReference<CloseableImage>> getDataSourceForRequest(
            DraweeController controller, String controllerId, ImageRequest imageRequest,
            Object callerContext, CacheLevel cacheLevel) {
        // Only BITMAP_MEMORY_CACHE turns into a memory-only lookup; every other level allows disk
        // and network.
        return ImageFetcherDataSource.create(mImageFetcher, imageRequest, cacheLevel == CacheLevel.BITMAP_MEMORY_CACHE);
    }
}
