/*
 * A lazily created singleton that keeps no state of its own. It only forwards getImageFetcher() to
 * ImagePipelineFactory's instance, so every caller gets that factory's fetcher.
 */
package com.u17.loader.imageloader;

import com.facebook.imagepipeline.decoder.ImageDecoder;

/**
 * 取共用的 ImageFetcher（ImagePipelineFactory 中只建一次）。
 */
public class ImageLoaderManager {

    private static ImageLoaderManager instance;

    private ImageLoaderManager() {
    }

    public static synchronized ImageLoaderManager getInstance() {
        if (instance == null) {
            instance = new ImageLoaderManager();
        }
        return instance;
    }

    public ImageFetcher getImageFetcher() {
        return ImagePipelineFactory.getInstance().getImageFetcher();
    }

}
