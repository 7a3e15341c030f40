package com.u17.commonui.drawee;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableImage;
import com.u17.loader.imageloader.ImageRequest;

/**
 * 由ImageFetcher加载图片的数据源
 */
public class ImageFetcherDataSource {

    /** 为每个请求生成数据源 */
    public interface Factory {
        /**
         * @param memoryCacheOnly 只从内存缓存取
         */
        DataSource<CloseableReference<CloseableImage>> create(ImageRequest request, boolean memoryCacheOnly);
    }
}
