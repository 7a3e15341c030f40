/*
 * Overlays tucao pages on a reader view. It keeps one TucaoPage per displayed image id in a
 * concurrent map and hands image loading and item drawing to a TucaoRenderHandler that runs on its
 * own HandlerThread. startWorker or resetWorker should run before pages are added, because a page
 * receives the renderer that exists when it is created. Drawing happens in onDraw; other threads
 * call renderFrame, drawWhenReady or drawOnce, which post an invalidate and block on drawLock
 * until onDraw signals completion. The flags resumed, invalidatePending, needsFullDraw and
 * drawFinished are shared between those threads and decide what each onDraw does.
 */
package com.u17.phone.read.core.tucao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Process;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.TucaoEntity;
import com.u17.phone.read.core.model.ImageDisplayParams;
import com.u17.phone.read.core.render.SingleImageHelper;
import com.u17.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TucaoContainerView extends View implements TucaoContainer, TucaoRenderHandler.FrameReadyCallback {

    public static final String TAG = TucaoSurfaceContainerView.class.getSimpleName();
    private static boolean DEBUG = false;

    private boolean resumed = false;
    //当前漫画id
    private String currImageId;
    private int lastIndex = -1;
    private HandlerThread renderThread;
    private TucaoRenderHandler renderer;
    private static final String THREAD_NAME = "tucao_rending_work_thread";
    /**
     * Monitor for the wait/notify handshake between waitForDrawFinish and notifyDrawFinished
     * around drawFinished.
     */
    private Object drawLock = new Object();
    private boolean drawFinished = false;
    /**
     * Set by drawOnce; makes the next onDraw clear the canvas instead of drawing the current page,
     * and is consumed by that draw.
     */
    private boolean needsFullDraw;
    /**
     * True from postInvalidateCompat until the onDraw that follows; lets that onDraw run even when
     * the view is not resumed.
     */
    private boolean invalidatePending = false;
    /**
     * Keyed by the id chosen in addPage (imageId for vertical pages, imageIdSCover otherwise), not
     * always by the imageId argument.
     */
    private ConcurrentHashMap<String, TucaoPage> pages = new ConcurrentHashMap<>();
    /**
     * Id of the constructing thread; only callers on other threads block waiting for a draw.
     */
    private long ownerThreadId = 0;

    /**
     * volatile because calls from other threads, such as renderFrame, read it while onLayout
     * writes it.
     */
    private volatile boolean laidOut;

    public TucaoContainerView(Context context) {
        super(context);
        initView();
    }

    public TucaoContainerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TucaoContainerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        // Recorded here so drawWhenReady and drawOnce can tell whether they run on the thread that
        // will execute onDraw.
        ownerThreadId = Thread.currentThread().getId();
        setBackgroundColor(Color.TRANSPARENT);
        setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        TucaoCanvasHelper.configure(true, false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (renderer != null) {
            // Keeps the renderer's target size equal to the view bounds on each layout; a renderer
            // created later gets a size from here only at the next layout.
            renderer.resize(right - left, bottom - top);
        }
        laidOut = true;
    }

    @Override
    public void startWorker() {
        if (renderer == null) {
            // A leftover thread without a renderer is quit first so its looper is not left running
            // beside the new one.
            if (renderThread != null) {
                renderThread.quit();
                renderThread = null;
            }
            renderThread = new HandlerThread(THREAD_NAME, Process.THREAD_PRIORITY_DISPLAY);
            renderThread.start();
            renderer = new TucaoRenderHandler(renderThread.getLooper(), this);
            // startWorker does not return until waitReady does; resetWorker posts to the renderer
            // immediately afterwards.
            renderer.waitReady();
        }
    }

    @Override
    public void onFrameReady() {
        // Each frame-ready callback restarts the cycle: pending renderer messages are cleared and
        // message 1 is queued again.
        resetWorker();
    }

    @Override
    public boolean isRunning() {
        return renderer != null && renderer.isReady();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public TucaoPage addPage(String imageId, String imageIdSCover, boolean verticalCover, int index,
                             String pageId, String url) {
        String realImageId = null;
        if (verticalCover) {
            realImageId = imageId;
        } else {
            realImageId = imageIdSCover;
        }
        // An empty chosen id returns null without changing currImageId or the map.
        if (!TextUtils.isEmpty(realImageId)) {
            // The most recently added page becomes the one onDraw paints.
            currImageId = realImageId;
            Log.i(TAG, "onCreateTucaoPage: imageId:" + currImageId);
            TucaoPage page = pages.get(realImageId);
            // A page is created and initialised once per key; repeated calls reuse it and only ask
            // the renderer to load the image again.
            if (page == null) {
                page = TucaoPageFactory.getInstance().createPage();
                pages.put(realImageId, page);
                // The page keeps the renderer reference current at this moment, which is null if
                // no worker has been started.
                page.setRenderer(renderer);
                page.init(pageId,imageId,imageIdSCover,verticalCover,index,url);
            }
            if (renderer != null) {
                renderer.loadImage(realImageId, page);
            }
            return page;
        } else {
            return null;
        }
    }

    @Override
    public void setPageHidden(String imageId, boolean hidden) {
        if (!TextUtils.isEmpty(imageId)) {
            TucaoPage page;
            // hidden false removes the page from the map, so a later addPage builds a fresh one;
            // hidden true keeps the entry. Both paths pass the flag to setVisible and report the
            // id to the renderer via notifyImageError.
            if (!hidden) {
                page = pages.remove(imageId);
            } else {
                page = pages.get(imageId);
            }
            if (page != null) {
                page.setVisible(hidden);
            }

            if (renderer != null) {
                renderer.notifyImageError(imageId);
            }

        }
    }

    @Override
    public TucaoPage getPage(String imageId) {
        if (!TextUtils.isEmpty(imageId)) {
            return pages.get(imageId);
        } else {
            return null;
        }
    }

    @Override
    public List<TucaoPage> getAllTucaoPages() {
        List<TucaoPage> pageList = null;
        // Returns null rather than an empty list when the map has no pages.
        if (!CommonUtil.isEmptyMap(pages)) {
            pageList = new ArrayList<TucaoPage>();
            Set<String> keys = pages.keySet();
            TucaoPage page = null;
            for (String key : keys) {
                page = pages.get(key);
                // Another thread can remove an entry between reading the key set and calling get,
                // so missing values are skipped.
                if (page == null) {
                    continue;
                }
                pageList.add(page);
            }
        }
        return pageList;
    }

    @Override
    public long renderFrame() {
        // Returns 0 before layout, -1 when laid out but not shown (see isShown), and otherwise 0
        // after blocking until the next onDraw completes.
        if (laidOut) {
            if (isShown()) {
                long st = System.currentTimeMillis();
                waitForDrawFinish();
                long et = System.currentTimeMillis();
                return 0;
            } else {
                return -1;
            }
        } else {
            return 0;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void addTucaoEntity(TucaoEntity tucaoEntity, int index, String chapterId, String currImageIds) {
        if (renderer != null) {
            renderer.loadTucao(tucaoEntity, index, chapterId, currImageIds);
        }

    }

    @Override
    public void pauseWork() {
        if (DEBUG) {
            LogUtils.d(TAG, "now invalidateSync");
        }
        postInvalidateCompat();
    }

    /**
     * 画弹幕
     */
    public void drawWhenReady() {
        if (laidOut) {
            // Off the owner thread the caller blocks until the frame is drawn; on the owner thread
            // it only posts an invalidate, because waiting there would hold up the thread that
            // runs onDraw.
            if (Thread.currentThread().getId() != ownerThreadId) {
                renderFrame();
            } else {
                postInvalidateCompat();
            }
        }
    }

    @Override
    public void toggle() {
        if (laidOut) {
            // Without a worker, toggle starts one; with a busy renderer it calls checkFrame,
            // otherwise cancelUpdate.
            if (renderer == null) {
                resetWorker();
            } else {
                if (renderer.isBusy()) {
                    pauseDrawing();
                } else {
                    stopAnimation();
                }
            }
        }
    }

    @Override
    public void stopAnimation() {
        if (renderer != null) {
            renderer.cancelUpdate();
        }
    }

    @Override
    public void refresh() {
        if (renderer != null) {
            renderer.stopAnimation();
        }
    }

    @Override
    public void resumeAnimation() {
        if (renderer != null) {
            renderer.resumeAnimation();
        }
    }

    @Override
    public void pauseDrawing() {
        if (renderer != null) {
            renderer.checkFrame();
        }
    }

    public void resetAndRedraw() {
        release();
        resetWorker();
    }

    @Override
    public void setChapterInfo(ImageDisplayParams params) {

    }

    @Override
    public void setCurrImageId(String currImageId) {
        this.currImageId = currImageId;
    }

    //获取当前漫画id
    public String getSetCurrImageId() {
        return currImageId;
    }

    @Override
    public void setOffset(float x, float y) {

    }

    @Override
    public void clearSurface() {

    }

    @Override
    public void setOrientation(int orientation) {

    }

    @Override
    public void showImage(String currSourceId, int readtype, boolean actionScroll, SingleImageHelper nextImage) {

    }

    @Override
    public void resetWorker() {
        // Marks the view resumed so onDraw and waitForDrawFinish stop returning early.
        if (!resumed) {
            resumed = true;
        }
        if (renderer == null) {
            startWorker();
        } else {
            // removeCallbacksAndMessages(null) drops every pending message of the handler, leaving
            // only the one queued next.
            renderer.removeCallbacksAndMessages(null);
        }
        // Message what 1 with a Long 0 argument; renderer is set here because startWorker has just
        // created it when it was null.
        renderer.obtainMessage(1, Long.valueOf(0)).sendToTarget();
    }

    @Override
    public void show() {
        resume();
    }

    @Override
    public void resume() {
        // Ignored while the renderer reports busy, so resumed stays unchanged then.
        if (renderer != null && !renderer.isBusy()) {
            resumed = true;
            renderer.startAnimation();
        }
    }

    @Override
    public void hide() {
        if (renderer != null && !renderer.isBusy()) {
            resumed = false;
            if (renderer == null) {
                return;
            }
            // hide unfreezes the renderer, while pauseForTime freezes it and returns the long that
            // setFrozen(true) yields.
            renderer.setFrozen(false);
        }
    }

    @Override
    public long pauseForTime() {
        resumed = false;
        if (renderer == null) {
            return 0;
        }
        return renderer.setFrozen(true);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isShown() {
        // Overrides View.isShown: shown means a renderer exists, it is animating and layout has
        // happened, regardless of window visibility.
        return renderer != null && renderer.isAnimating() && isSurfaceReady();
    }

    @Override
    public boolean isSurfaceReady() {
        return laidOut;
    }

    @Override
    public void applyConfiguration(Configuration newConfig) {

    }

    @Override
    public void destroy() {
        release();
    }

    @Override
    public void release() {
        // With resumed cleared, waitForDrawFinish returns at once and onDraw draws only when an
        // invalidate is pending.
        if (resumed) {
            resumed = false;
        }
        releaseRenderer();
    }

    private void releaseRenderer() {
        if (renderer != null) {
            // renderer is nulled before joining, so a loop in waitForDrawFinish, which runs only
            // while renderer is non-null, ends after its current 200 ms wait.
            renderer.quit();
            renderer = null;
        }
        if (renderThread != null) {
            try {
                // join blocks the caller until the render thread terminates; an interrupt only
                // prints the stack trace, and the thread is still quit and dropped.
                renderThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            renderThread.quit();
            renderThread = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Not resumed and no invalidate requested: nothing is drawn and waiters are not notified.
        if (!resumed && !invalidatePending) {
            super.onDraw(canvas);
            return;
        }

        // A full draw only clears the canvas; the current page is painted by a later onDraw.
        if (needsFullDraw) {
            TucaoCanvasHelper.clearCanvas(canvas);
            needsFullDraw = false;
        } else if (renderer != null) {
            if (DEBUG) {
                LogUtils.d(TAG, "now draw tucaopages");
            }
            if (!TextUtils.isEmpty(currImageId)) {
                Log.i("tucaoinfo", "onDraw: mCurrImageId:" + currImageId);
                // The page may be null when currImageId has no entry; it is passed to drawItem
                // unchanged.
                TucaoPage page = pages.get(currImageId);
                renderer.drawItem(canvas, page);
            }
        }
        // Reached after either the clear or the page draw, so both release a thread blocked in
        // waitForDrawFinish.
        invalidatePending = false;
        notifyDrawFinished();
    }


    private void notifyDrawFinished() {
        synchronized (drawLock) {
            drawFinished = true;
            drawLock.notifyAll();
            if (DEBUG) {
                LogUtils.d(TAG, "now draw finish over");
            }
        }
    }


    private void waitForDrawFinish() {
        if (!resumed)
            return;
        postInvalidateCompat();
        if (DEBUG) {
            LogUtils.d(TAG, "now lockcanvas:" + Thread.currentThread().getName() + ",尝试获取锁:" + drawFinished);
        }
        synchronized (drawLock) {
            if (DEBUG) {
                LogUtils.d(TAG, "now lockcanvas:" + Thread.currentThread().getName() + ",获得锁，drawfinish:" + drawFinished);
            }
            // Waits in 200 ms slices so a released renderer ends the loop; a draw finished before
            // this call also satisfies it, since drawFinished is still true.
            while (!drawFinished && (renderer != null)) {
                try {
                    drawLock.wait(200);
                } catch (InterruptedException e) {
                    // On interrupt the flag is restored and waiting continues only while resumed
                    // with an idle renderer; otherwise the wait is abandoned.
                    if (resumed && renderer != null && !renderer.isBusy()) {
                        Thread.currentThread().interrupt();
                    } else {
                        break;
                    }
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "now waiting draw finish:" + Thread.currentThread().getName() + ",drawfinish:" + drawFinished);
                }
            }
            // Reset so the next wait needs a new onDraw.
            drawFinished = false;
        }
        if (DEBUG) {
            LogUtils.d(TAG, "now lock over:" + Thread.currentThread().getName() + ",drawfinish:" + drawFinished);
        }
    }

    @Override
    public void drawOnce() {
        if (!isSurfaceReady()) {
            return;
        }
        // Only a resumed caller on another thread blocks; otherwise the clear is requested and the
        // method returns at once.
        if (resumed && Thread.currentThread().getId() != ownerThreadId) {
            lockAndWaitDraw();
        } else {
            needsFullDraw = true;
            postInvalidateCompat();
        }
    }

    /**
     * 在非创建线程上等待draw完成，需要先丢一个invalidate
     */
    private void lockAndWaitDraw() {
        needsFullDraw = true;
        waitForDrawFinish();
    }

    @SuppressLint("NewApi")
    private void postInvalidateCompat() {
        if (DEBUG) {
            LogUtils.d(TAG, "now, postInvalidatecompat:" + Thread.currentThread().getName());
        }
        // Set before posting so the resulting onDraw runs even if the view is not resumed.
        invalidatePending = true;
        // On API 16 and above the invalidate is aligned with the next animation frame; both calls
        // may be made from any thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            postInvalidateOnAnimation();
        } else {
            postInvalidate();
        }
    }
}
