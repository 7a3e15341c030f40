/*
 * Robolectric tests for the chapter reader's page handling, run with native graphics so bitmaps
 * hold real pixels. They check that the list adapter turns bound chapters into page items, that a
 * downloaded image is fetched from its file, and that a page passes its image id to its comment
 * renderer. Further tests cover the reader's loading-to-content switch, the guide view redrawing
 * after its axis flips, and the comment surface's pause message and canvas unlocking. Each test
 * builds its own objects, so none depends on the order the tests run in.
 */
package com.u17.phone.read.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.LayoutInflater;

import com.google.gson.Gson;
import com.u17.comic.phone.R;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.downloader.DownloadController;
import com.u17.loader.entitys.comic.ChapterImageInfo;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.loader.imageloader.ImagePipelineFactory;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.phone.read.core.model.ComicReadModel;
import com.u17.phone.read.core.model.WrappedChapterDetail;
import com.u17.phone.read.core.render.GeneralPageHelper;
import com.u17.phone.read.core.render.GeneralPageHelper2;
import com.u17.phone.read.core.render.ListImageView;
import com.u17.phone.read.core.tucao.TucaoRenderHandler;
import com.u17.phone.read.core.tucao.TucaoSurfaceContainerView;
import com.u17.phone.read.core.ui.ComicReadGuideView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.Arrays;

import app.layout.ReadPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Read a free chapter (its pages, their comments, its read record), a paid chapter shows its lock, a downloaded chapter reads offline. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderPagesTest {

    /**
     * Builds a bound chapter from the only parts these tests vary, its id, load state code and
     * whether it is first in the list; the other constructor values are the same for every
     * chapter, and 101 matches the id the read model is built with.
     */
    private static WrappedChapterDetail chapter(int chapterId, int state, boolean first) {
        WrappedChapterDetail detail = new WrappedChapterDetail(null, false, state, "", chapterId, 101, 3, false);
        detail.setFirstOne(first);
        return detail;
    }

    @Test
    public void aLoadingFreeChapterGetsItsPagesAndALockedOneItsPrompt() {
        Context context = RuntimeEnvironment.getApplication();
        // Static data is parsed from a minimal chapter list and must be marked ready before
        // rebuildChapters, which builds the model's chapters from it.
        ComicReadModel model = new ComicReadModel(101);
        model.setStaticData(new Gson().fromJson("{\"chapter_list\":[{\"chapter_id\":\"1\",\"imageTotal\":3,\"type\":0},"
                + "{\"chapter_id\":\"2\",\"imageTotal\":3,\"type\":2}]}", ComicStaticReturnData.class));
        model.getStaticData().onDataReady();
        model.rebuildChapters();
        // The adapter gets a real image view and the shared fetcher from the pipeline factory; the
        // last argument is left null.
        ListModeAdapter adapter = new ListModeAdapter(context, new ListImageView(context),
                ImagePipelineFactory.getInstance().getImageFetcher(), null);

        // the first chapter is still loading (800001), the second needs a login to subscribe (800013)
        adapter.bindChapters(Arrays.asList(chapter(1, 800001, true), chapter(2, 800013, false)), model,
                new ReadPosition(0, 0, 101, 1, 0), 0);

        // Three page items come from the loading chapter's imageTotal of 3, and the locked chapter
        // adds only one item, giving 4.
        assertEquals(4, adapter.getItemCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(adapter.getItem(i) instanceof GeneralPageHelper);
        }
        // The locked chapter is represented by a single item of the other helper type, not by
        // three page items.
        assertTrue(adapter.getItem(3) instanceof GeneralPageHelper2);
    }

    @Test
    public void refreshingThePagesAroundTheReadOneSkipsPagesNotYetLoaded() {
        Context context = RuntimeEnvironment.getApplication();
        ComicReadModel model = new ComicReadModel(101);
        model.setStaticData(new Gson().fromJson("{\"chapter_list\":[{\"chapter_id\":\"1\",\"imageTotal\":3,\"type\":0},"
                + "{\"chapter_id\":\"2\",\"imageTotal\":3,\"type\":0}]}", ComicStaticReturnData.class));
        model.getStaticData().onDataReady();
        model.rebuildChapters();
        ListModeAdapter adapter = new ListModeAdapter(context, new ListImageView(context),
                ImagePipelineFactory.getInstance().getImageFetcher(), null);
        // Both chapters are bound in the loading state, so no page has an image yet.
        adapter.bindChapters(Arrays.asList(chapter(1, 800001, true), chapter(2, 800001, false)), model,
                new ReadPosition(0, 0, 101, 1, 0), 0);

        // the pages of chapters still loading have no image yet
        adapter.preloadAround(2, 0);

        // Item 2 is the last page of the first chapter; it keeps the loading code 800001 after
        // preloadAround rather than taking a later state.
        assertEquals(800001, adapter.getItem(2).getStateCode());
    }

    @Test
    public void aDownloadedPageLoadsFromItsFile() throws Exception {
        // The download cache's handler gives the location where a downloaded image with these ids
        // is kept; the test writes an image there itself.
        URI uri = DownloadController.getInstance().getDownloadManager().getHandler()
                .getImageUri("10101", "1010101", 0, 300);
        File file = new File(uri);
        // The directories under the cache are created first, since the FileOutputStream cannot
        // create them.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 72 by 104 PNG is enough to decode; PNG is lossless, so the quality of 100
            // has no effect.
            Bitmap.createBitmap(72, 104, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Fetching by the file URI must decode the image from that file, since no server is
        // involved.
        assertNotNull(ImagePipelineFactory.getInstance().getImageFetcher()
                .fetchBitmap(null, new ImageRequest(uri.toString(), "")));
    }

    @Test
    public void aPageHandsItsImageIdToItsPageComments() {
        Context context = RuntimeEnvironment.getApplication();
        // The page is built with the same trailing ids as the download test, 10101, 0 and 300,
        // along with the image item type.
        GeneralPageHelper page = new GeneralPageHelper(new ListImageView(context), 800027, 101, 1, 0, "",
                ListModeAdapter.typeImage, 10101, 0, 300);
        ChapterImageInfo image = new ChapterImageInfo();
        image.setImageId(1010101);

        // Binding hands the page its image info; the id under test comes only from this
        // ChapterImageInfo.
        page.bind(image, 800027, "", 1);

        // the id a posted comment and the page's comment layer go by
        assertEquals(1010101, page.getRenderer().getItemId());
    }

    @Test
    public void theReaderLeavesItsLoadingStateOnceItsPagesShow() {
        Context context = RuntimeEnvironment.getApplication();
        // The reader's whole layout is inflated with no parent, and only its page state layout is
        // used.
        PageStateLayout state = LayoutInflater.from(context).inflate(R.layout.activity_reader, null)
                .findViewById(R.id.reader_pageStateLayout);
        // The layout is first put into the loading state so the test checks a real move out of it.
        state.showLoading();

        state.showContent();

        // a read record is kept only from the content state
        assertEquals(PageStateLayout.STATE_CONTENT, state.getCurPageState());
    }

    @Test
    public void theGuideShownAgainForTheOtherAxisDrawsItsTopImage() {
        ComicReadGuideView guide = new ComicReadGuideView(RuntimeEnvironment.getApplication());
        // The guide starts vertical and is laid out at 720 by 1280 while still vertical.
        guide.setIsVertical(true);
        guide.layout(0, 0, 720, 1280);
        // shown again, already sized, for horizontal reading
        guide.setIsVertical(false);
        // The guide is drawn into an off-screen bitmap of its own size so its pixels can be read
        // back.
        Bitmap shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        guide.draw(new Canvas(shot));

        // The pixel at (5, 5) stands as the background colour that any drawn pixel must differ
        // from.
        int background = shot.getPixel(5, 5);
        int drawn = 0;
        // Every fourth pixel is sampled over x 254 to 486 and y 144 to 360, which is 59 by 55, or
        // 3245 samples, in the area the top image takes.
        for (int y = 144; y < 364; y += 4) {
            for (int x = 254; x < 488; x += 4) {
                if (shot.getPixel(x, y) != background) {
                    drawn++;
                }
            }
        }
        assertTrue("the top guide image is not drawn", drawn > 0);
    }

    @Test
    public void pausedPageCommentsStayPaused() {
        // The handler runs on the main looper, which the test drives by hand; the second argument
        // is null.
        TucaoRenderHandler handler = new TucaoRenderHandler(Looper.getMainLooper(), null);

        handler.sendEmptyMessage(TucaoRenderHandler.MSG_PAUSE);
        // Idling the main looper delivers the pause message before the queue is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // no frame check is left to clear the pause and start the update loop again
        assertFalse(handler.hasMessages(TucaoRenderHandler.MSG_FRAME_CHECK));
    }

    @Test
    public void aCommentFrameCutShortByTheSurfaceGoingAwayStillUnlocksItsCanvas() {
        // The holder has to exist before the view so the overridden getHolder can return it.
        final LockCountingHolder holder = new LockCountingHolder();
        // The anonymous subclass routes the view to the counting holder and reports itself as
        // shown, because no real window exists in the test.
        holder.view = new TucaoSurfaceContainerView(RuntimeEnvironment.getApplication()) {
            @Override
            public SurfaceHolder getHolder() {
                return holder;
            }

            @Override
            public boolean isShown() {
                return true;
            }
        };
        // surfaceCreated is called by hand since nothing creates a real surface; goneOnLock is set
        // only afterwards so the surface goes away during the frame, not during creation.
        holder.view.surfaceCreated(holder);
        holder.goneOnLock = true;

        // renderFrame locks a canvas, the holder destroys the surface at that moment, and the
        // frame has to finish with an unlock anyway.
        holder.view.renderFrame();

        // A count of 0 means every locked canvas was unlocked and posted.
        assertEquals(0, holder.locked);
    }

    /** Counts canvases locked and not yet unlocked; can take the surface away as a canvas is locked. */
    private static class LockCountingHolder implements SurfaceHolder {
        /**
         * The view the holder notifies when it takes the surface away; it is set after
         * construction because the view and holder refer to each other.
         */
        TucaoSurfaceContainerView view;
        boolean goneOnLock;
        /**
         * Goes up on each lock and down on each unlock, so a nonzero value is a canvas left
         * locked.
         */
        int locked;

        @Override public Canvas lockCanvas() {
            locked++;
            if (goneOnLock) {
                // surfaceDestroyed is called before the canvas is returned, so the caller already
                // holds a canvas while its surface is gone.
                view.surfaceDestroyed(this);
            }
            // A bare Canvas with no backing bitmap is returned, so any drawing on it goes nowhere.
            return new Canvas();
        }
        /**
         * Locks with a dirty rectangle go through the same counting and surface loss.
         */
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { locked--; }
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        @Override public Rect getSurfaceFrame() { return new Rect(); }
        @Override public Surface getSurface() { return null; }
    }
}
