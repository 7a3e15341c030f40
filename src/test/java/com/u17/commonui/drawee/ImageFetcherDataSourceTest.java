package com.u17.commonui.drawee;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Looper;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.u17.loader.imageloader.ImagePipelineFactory;
import com.u17.loader.imageloader.ImageRequest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/** A drawee keeps the image it got from its data source after the source is closed (a detail's cover stays drawable). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFetcherDataSourceTest {

    private static String cover() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(24, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + file.getPath();
    }

    /** Loads the request as a drawee's controller does and gives the image it got. */
    private static CloseableReference<?> load(ImageRequest request) throws Exception {
        DataSource<CloseableReference<CloseableImage>> source = ImageFetcherDataSource.create(
                ImagePipelineFactory.getInstance().getImageFetcher(), request, false);
        final CloseableReference<?>[] held = new CloseableReference<?>[1];
        // as a drawee controller subscribes: it takes the result, the subscriber then closes the finished source
        source.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                held[0] = dataSource.getResult();
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        }, CallerThreadExecutor.getInstance());
        for (int i = 0; i < 100 && !source.isFinished(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(source.isClosed());
        return held[0];
    }

    @Test
    public void theImageADraweeGotStaysValidAfterItsSourceCloses() throws Exception {
        assertTrue(CloseableReference.isValid(load(new ImageRequest(cover(), ""))));
    }

    /** A blurred copy (a novel detail's background) is cached apart from the cover: a list then gets the cover itself. */
    @Test
    public void aBlurredCopyIsNotTheCoverOthersGet() throws Exception {
        ImageRequest background = new ImageRequest(cover(), "");
        background.setBlur(true);
        Object blurred = ((CloseableStaticBitmap) load(background).get()).getUnderlyingBitmap();
        assertNotSame(blurred, ((CloseableStaticBitmap) load(new ImageRequest(cover(), "")).get()).getUnderlyingBitmap());
    }
}
