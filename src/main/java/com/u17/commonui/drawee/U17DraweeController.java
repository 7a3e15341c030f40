/*
 * Drawee controller that gets data sources from a supplier set by initialize and turns each
 * static-bitmap result into a BitmapDrawable. createDrawable stores that drawable in mLastDrawable
 * and passes it to onDrawableCreate. The controller listener added in the constructor passes the
 * same drawable to onImageLoaded once the final image is set, and releaseDrawable clears it. Two
 * controllers count as one request when their non-null URLs are equal.
 */
package com.u17.commonui.drawee;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Animatable;

import com.facebook.common.internal.Supplier;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.components.DeferredReleaser;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * U17DraweeView使用的controller：数据源给出的CloseableImage转为Drawable显示。
 * 可通过 {@link #setImageLoadListener} 在Drawable生成及图片显示时得到回调。
 */
public class U17DraweeController extends AbstractDraweeController<CloseableReference<CloseableImage>, ImageInfo> {

    private final Resources mResources;
    private Supplier<DataSource<CloseableReference<CloseableImage>>> mDataSourceSupplier;
    private String mImageUrl;
    private ImageLoadListener mImageLoadListener;
    private Drawable mLastDrawable;

    public U17DraweeController(Resources resources) {
        // Uses Fresco's deferred releaser and the UI-thread immediate executor, with no id or
        // caller context until initialize.
        super(DeferredReleaser.getInstance(), UiThreadImmediateExecutorService.getInstance(), null, null);
        mResources = resources;
        addControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                if (mImageLoadListener != null) {
                    mImageLoadListener.onImageLoaded(mLastDrawable);
                }
            }
        });
    }

    /**
     * Package-private so only the builder calls it; it must run before the first fetch, since
     * getDataSource reads the supplier.
     */
    void initialize(Supplier<DataSource<CloseableReference<CloseableImage>>> dataSourceSupplier,
                    String id, String imageUrl, Object callerContext) {
        super.initialize(id, callerContext);
        mDataSourceSupplier = dataSourceSupplier;
        mImageUrl = imageUrl;
    }

    @Override
    public boolean isSameImageRequest(DraweeController other) {
        // 同一地址视为同一请求
        return other instanceof U17DraweeController && mImageUrl != null
                && mImageUrl.equals(((U17DraweeController) other).mImageUrl);
    }

    public void setImageLoadListener(ImageLoadListener imageLoadListener) {
        mImageLoadListener = imageLoadListener;
    }

    @Override
    protected DataSource<CloseableReference<CloseableImage>> getDataSource() {
        // Each call asks the supplier for a new data source.
        return mDataSourceSupplier.get();
    }

    @Override
    protected Drawable createDrawable(CloseableReference<CloseableImage> image) {
        CloseableImage closeableImage = image.get();
        // Only static bitmaps are supported; any other image type throws here.
        if (!(closeableImage instanceof CloseableStaticBitmap)) {
            throw new UnsupportedOperationException("Unrecognized image class: " + closeableImage);
        }
        Drawable drawable = new BitmapDrawable(mResources, ((CloseableStaticBitmap) closeableImage).getUnderlyingBitmap());
        mLastDrawable = drawable;
        if (mImageLoadListener != null) {
            mImageLoadListener.onDrawableCreate(drawable);
        }
        return drawable;
    }

    @Override
    protected ImageInfo getImageInfo(CloseableReference<CloseableImage> image) {
        // CloseableImage is itself an ImageInfo, so it is returned as is.
        return image.get();
    }

    @Override
    protected int getImageHash(CloseableReference<CloseableImage> image) {
        // Hash of the referenced value; null gives 0.
        return (image != null) ? image.getValueHash() : 0;
    }

    @Override
    protected void releaseImage(CloseableReference<CloseableImage> image) {
        // Closes the controller's reference to the image.
        CloseableReference.closeSafely(image);
    }

    @Override
    protected void releaseDrawable(Drawable drawable) {
        // The drawable itself is left alone; only the stored pointer is cleared, so a later
        // onImageLoaded would get null.
        mLastDrawable = null;
    }

    /**
     * 图片加载回调，按需覆写
     */
    public static abstract class ImageLoadListener {
        /** Drawable由图片生成后、显示前回调 */
        public void onDrawableCreate(Drawable drawable) {
        }

        /** 最终图片已显示 */
        public void onImageLoaded(Drawable drawable) {
        }
    }
}
