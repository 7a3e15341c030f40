/*
 * Transparent SurfaceView overlay that draws tucao pages on top of the comic view. It keeps the
 * pages in a concurrent map keyed by image id or view id, and passes loading, drawing and
 * animation control to a TucaoRenderHandler that runs on its own HandlerThread. Surface callbacks
 * set surfaceReady, and renderFrame, clearSurface and drawOnce lock the canvas only while it is
 * set. Most calls do nothing until startWorker or resetWorker has created the handler, and release
 * quits the handler before joining its thread.
 */
package com.u17.phone.read.core.tucao;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.TucaoEntity;
import com.u17.phone.read.core.model.ImageDisplayParams;
import com.u17.phone.read.core.render.SingleImageHelper;
import com.u17.phone.read.core.render.SlidingImageView;
import com.u17.read.core.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class TucaoSurfaceContainerView extends SurfaceView implements SurfaceHolder.Callback, TucaoContainer, TucaoRenderHandler.FrameReadyCallback  {
    public static final String TAG = "TucaoSurfaceContainerView";
    private static final String WORKER_THREAD_NAME = "tucao_rending_work_thread";
    private boolean attached;
    private int textColor;
    /**
     * volatile so a write from the surface callbacks is seen by reads on any other thread.
     */
    private volatile boolean surfaceReady;
    private TucaoRenderHandler handler;
    private HandlerThread workerThread;
    private SlidingImageView slidingImageView;
    private boolean visible = true;
    private static boolean sInitialized;

    public TucaoSurfaceContainerView(Context context) {
        super(context);
        initView();
    }

    public TucaoSurfaceContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TucaoSurfaceContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private SurfaceHolder surfaceHolder;
    private void initView() {
        textColor = getResources().getColor(R.color.textColorPrimary);
        // Placed above the window and other surfaces so the overlay covers the comic image.
        setZOrderMediaOverlay(true);
        setZOrderOnTop(true);
        setWillNotCacheDrawing(true);
        setDrawingCacheEnabled(false);
        // Content is drawn by locking the holder's canvas, not through the normal View draw pass.
        setWillNotDraw(true);

        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        // A transparent format lets cleared pixels show the view underneath.
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
    }


    /**
     * ConcurrentHashMap lets the map be iterated while other calls add or remove entries, without
     * ConcurrentModificationException.
     */
    private ConcurrentHashMap<String, TucaoPage> pages = new ConcurrentHashMap<>();

    @Override
    public void setChapterInfo(ImageDisplayParams params) {
        //do nothing
    }

    @Override
    public void showImage(String lastImageId, int index, boolean visible, SingleImageHelper containerView) {
        //do nothing
    }

    @Override
    public void setCurrImageId(String currImageId) {
        //do nothing
    }

    @Override
    public void startWorker() {
        // A worker is created only when there is no handler; a leftover thread without a handler
        // is quit first.
        if (handler == null) {
            if (workerThread != null) {
                workerThread.quit();
                workerThread = null;
            }
            workerThread = new HandlerThread(WORKER_THREAD_NAME, Process.THREAD_PRIORITY_DISPLAY);
            workerThread.start();
            handler = new TucaoRenderHandler(workerThread.getLooper(), this);
            // startWorker returns only after handler.waitReady returns.
            handler.waitReady();
        }
    }

    @Override
    public void onFrameReady() {
        // Each finished frame drops the pending messages and posts the next one through
        // resetWorker.
        resetWorker();
    }

    @Override
    public boolean isRunning() {
        return handler != null && handler.isReady();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void applyConfiguration(Configuration newConfig) {
        //do nothing
    }

    @Override
    public void addTucaoEntity(TucaoEntity entity, int pageId, String id, String imageId) {
        if (handler != null) {
            handler.loadTucao(entity, pageId, id, imageId);
        }
    }

    @Override
    public void pauseWork() {
        if (handler != null) {
            handler.notifyScrolling();
        }
    }

    /**
     * Skips the frame when the surface is gone; renderFrame itself also returns 0 in that case.
     */
    public void renderIfReady() {
        if (surfaceReady) {
            renderFrame();
        }
    }

    @Override
    public void setOffset(float x, float y) {
        //do nothing
    }

    @Override
    public void setOrientation(int orientation) {
        //do nothing
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The rectangle is drawn first and then erased by clearCanvas; with the default
        // full-canvas settings nothing of it remains.
        Rect rect = new Rect(50,50,1000,1000);
        Paint paint = new Paint();
        paint.setColor(textColor);
        paint.setStrokeWidth(10f);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect, paint);
        TucaoCanvasHelper.clearCanvas(canvas);
    }

    @Override
    public void setPageHidden(String lastImageId, boolean b) {
        // An empty id does nothing, and the handler is not notified.
        if (TextUtils.isEmpty(lastImageId)) {
            return;
        }
        TucaoPage page = null;
        // Hiding removes the page from the map, so it is no longer drawn or returned; showing only
        // looks it up, so a page removed earlier stays gone until addPage creates a new one.
        if (!b) {
            page = pages.remove(lastImageId);
        } else {
            page = pages.get(lastImageId);
        }
        if (page != null) {
            page.setVisible(b);
        }
        // The handler is notified whether the page was hidden or shown.
        if (handler != null) {
            handler.notifyImageError(lastImageId);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        TucaoCanvasHelper.clearCanvas(canvas);
    }

    @Override
    public TucaoPage addPage(String lastImageId, String viewId, boolean imageLoaded, int blockCount, String viewTag, String from) {
        // Example: with imageLoaded true the page is stored under lastImageId, otherwise under
        // viewId; the same image can therefore have one entry per key.
        final String key = imageLoaded ? lastImageId : viewId;
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        TucaoPage page = pages.get(key);
        // A repeated key reuses the existing page without calling init again.
        if (page == null) {
            TucaoPageFactory.getInstance();
            page = TucaoPageFactory.createPage();
            pages.put(key, page);
            page.init(viewTag, lastImageId, viewId, imageLoaded, blockCount, from);
            // The page gets the current handler, which is null if no worker has been started yet.
            page.setRenderer(handler);
        }
        if (handler != null) {
            // loadImage runs for new and reused pages alike.
            handler.loadImage(key, page);
        }
        return page;
    }

    @Override
    public TucaoPage getPage(String imageId) {
        if (TextUtils.isEmpty(imageId)) {
            return null;
        }
        return pages.get(imageId);
    }

    @Override
    public List<TucaoPage> getAllTucaoPages() {
        // Returns null, not an empty list, when there are no pages, so callers must check.
        List<TucaoPage> returnPages = null;
        if (!CommonUtil.isEmptyMap(pages)) {
            returnPages = new ArrayList<>();
            for (String s : pages.keySet()) {
                TucaoPage page = pages.get(s);
                // Covers an entry removed between keySet and get.
                if (page == null) {
                    continue;
                }
                returnPages.add(page);
            }
        }
        return returnPages;
    }

    @Override
    public long renderFrame() {
        if (!surfaceReady) {
            return 0;
        }
        if (!isShown()) {
            return -1;
        } else {
            long renderTime = System.currentTimeMillis();
            // lockCanvas can return null, for example when the surface is not valid; the frame is
            // then skipped but still timed.
            Canvas canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
                TucaoCanvasHelper.clearCanvas(canvas);
                if (handler != null) {
                    handler.draw(canvas, this.pages);
                }
                // The surface can be destroyed while handler.draw runs. The canvas is unlocked
                // even then: the surface is not released while this thread holds its lock.
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
            return System.currentTimeMillis() - renderTime;
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // The view must sit directly inside a SlidingImageView, or this cast throws
        // ClassCastException.
        slidingImageView = (SlidingImageView) getParent();
        clearSurface();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only an existing handler is resized; a handler created later does not get this size from
        // here.
        if (handler != null) {
            handler.resize(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    @Override
    public void toggle() {
        if (surfaceReady) {
            if (handler == null) {
                resetWorker();
            } else {
                if (handler.isBusy()) {
                    pauseDrawing();
                } else {
                    stopAnimation();
                }
            }
        }
    }

    @Override
    public void stopAnimation() {
        if (handler != null) {
            // Maps to the handler's cancelUpdate, not to its stopAnimation.
            handler.cancelUpdate();
        }
    }

    @Override
    public void refresh() {
        if (handler != null) {
            // refresh is the call that reaches the handler's stopAnimation.
            handler.stopAnimation();
        }
    }

    @Override
    public void resumeAnimation() {
        if (handler != null) {
            handler.resumeAnimation();
        }
    }

    @Override
    public void pauseDrawing() {
        if (handler != null) {
            // Maps to the handler's checkFrame.
            handler.checkFrame();
        }
    }

    public void restart() {
        // The old worker is fully released before resetWorker starts a new thread and handler.
        release();
        resetWorker();
    }

    @Override
    public void resetWorker() {
        // After startWorker, handler is non-null for the message below.
        if (handler == null) {
            startWorker();
        } else {
            // All pending callbacks and messages are dropped so only the message posted below
            // remains.
            handler.removeCallbacksAndMessages(null);
        }
        // Message what 1 carries a Long 0 as its obj.
        handler.obtainMessage(1, 0L).sendToTarget();
    }

    @Override
    public void show() {
        resume();
    }

    @Override
    public void resume() {
        visible = true;
        // visible is recorded even when no handler exists yet.
        if (handler == null) {
            return;
        }
        handler.startAnimation();
    }

    @Override
    public void hide() {
        visible = false;
        if (handler == null) {
            return;
        }
        // hide unfreezes the handler; pauseForTime freezes it and returns the handler's value.
        handler.setFrozen(false);
    }

    @Override
    public long pauseForTime() {
        visible = false;
        if (handler == null) {
            return 0;
        }
        return handler.setFrozen(true);
    }

    @Override
    public void drawOnce() {
        if (!isSurfaceReady()) {
            return;
        }
        Canvas canvas = surfaceHolder.lockCanvas();
        if (canvas != null) {
            TucaoCanvasHelper.clearCanvas(canvas);
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public boolean isShown() {
        return handler != null && isSurfaceReady() && handler.isAnimating();
    }

    @Override
    public void destroy() {
        release();
    }

    @Override
    public void release() {
        releaseWorker();
    }

    private void releaseWorker() {
        if (handler != null) {
            // quit must run before join. A HandlerThread ends only after its looper quits,
            // otherwise join blocks the calling thread.
            handler.quit();
            // Later calls see no handler and do nothing until a new worker is started.
            handler = null;
        }
        if (workerThread != null) {
            try {
                workerThread.join();
            } catch (InterruptedException e) {
                // An interrupt is printed and the thread reference is still dropped below.
                e.printStackTrace();
            }
            workerThread.quit();
            workerThread = null;
        }
    }

    @Override
    public void clearSurface() {
        // Without a surface there is no canvas to lock.
        if (!surfaceReady) {
            return;
        }
        final Canvas canvas = getHolder().lockCanvas();
        if (canvas != null) {
            TucaoCanvasHelper.clearCanvas(canvas);
            getHolder().unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public boolean isSurfaceReady() {
        return surfaceReady;
    }
}
