/*
 * Fresco data source backed by ImageFetcher. create either fails the source at once or starts a
 * load that reports back through the listener methods, which map progress and completion to
 * setProgress, setResult or setFailure. References are cloned on the way in and on the way out, so
 * the source, each consumer and the fetcher each close their own; close also cancels the load
 * task.
 */
package com.u17.commonui.drawee;

import android.widget.ImageView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.AbstractDataSource;
import com.facebook.imagepipeline.image.CloseableImage;
import com.u17.loader.imageloader.ImageFetcher;
import com.u17.loader.imageloader.ImageRequest;

/**
 * 由ImageFetcher加载一张图片的数据源：先查内存缓存，再从磁盘、网络加载
 */
public class ImageFetcherDataSource extends AbstractDataSource<CloseableReference<CloseableImage>>
        implements ImageFetcher.DrawableLoadListener {

    private ImageFetcher.DrawableLoadTask task;

    /**
     * Private: instances come only from create.
     */
    private ImageFetcherDataSource() {
    }

    /**
     * @param memoryCacheOnly 只取内存缓存，未缓存时失败
     */
    public static ImageFetcherDataSource create(ImageFetcher fetcher, ImageRequest request, boolean memoryCacheOnly) {
        ImageFetcherDataSource dataSource = new ImageFetcherDataSource();
        try {
            if (fetcher == null || request == null) {
                dataSource.setFailure(new IllegalArgumentException("no image fetcher or request"));
            } else if (memoryCacheOnly && !fetcher.hasCachedImage(request)) {
                dataSource.setFailure(new IllegalStateException("image not in memory cache: " + request.getUrl()));
            } else {
                // The load can finish during this call, so a null task counts as failure only if
                // no result or failure has been set yet.
                dataSource.task = fetcher.loadDrawable(request, dataSource, 0);
                if (dataSource.task == null && !dataSource.isFinished()) {
                    // 地址为空
                    dataSource.setFailure(new IllegalArgumentException("empty image url"));
                }
            }
        } catch (RuntimeException e) {
            // 无法生成或加载的请求(如 Fresco 不认的地址)与下载失败一样：这张图失败，视图保留占位/失败图
            dataSource.setFailure(e);
        }
        return dataSource;
    }

    @Override
    public void onStart(ImageView imageView) {
    }

    @Override
    public void onProgress(int progress, String url) {
        // Fetcher progress runs from 0 to 100; 50 becomes 0.5.
        setProgress(progress / 100f);
    }

    @Override
    public void onComplete(String url, CloseableReference<CloseableImage> result, ImageView imageView, int state, boolean isOOM) {
        // Any other state, or an invalid reference, fails the source; isOOM is not looked at.
        if (state == ImageFetcher.LOAD_SUCCESS && CloseableReference.isValid(result)) {
            // 数据源持有自己的引用，关闭时释放
            setResult(result.clone(), true);
        } else {
            setFailure(new RuntimeException("load image failed, state " + state + ": " + url));
        }
    }

    /** 取用者(controller)得到自己的引用：数据源交付后即关闭，关闭的只是它自己那份 */
    @Override
    public synchronized CloseableReference<CloseableImage> getResult() {
        return CloseableReference.cloneOrNull(super.getResult());
    }

    @Override
    protected void closeResult(CloseableReference<CloseableImage> result) {
        // Releases the source's own clone when the base class replaces or drops the result.
        CloseableReference.closeSafely(result);
    }

    @Override
    public boolean close() {
        if (task != null) {
            // The task is null when create failed before loading.
            task.cancel(true);
        }
        return super.close();
    }
}
