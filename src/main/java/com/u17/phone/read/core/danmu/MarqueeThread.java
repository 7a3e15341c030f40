package com.u17.phone.read.core.danmu;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Process;
import android.view.SurfaceHolder;

import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.VentEntity;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.List;

/**
 * Render thread for the marquee danmaku view.
 *
 * <p>Scrolls the entities of two lists from right to left on the bound
 * surface and reports progress through a {@link MarqueeCallback}.</p>
 */
public class MarqueeThread extends Thread {

    private static final String TAG = "DrawableUtil";

    private static boolean DEBUG;

    /**
     * Set by {@link #terminate()} to end the run loop.
     */
    private boolean quit = false;

    /**
     * When true, the loop stops drawing and waits in awaitWork().
     */
    private boolean paused = false;

    /**
     * The single process-wide instance of this thread.
     */
    private static MarqueeThread instance;

    /**
     * Singleton factory.
     * Creates a new instance if {@link #instance} is null or has quit; otherwise the
     * existing instance is bound to the given holder, callback and view.
     *
     * @param surfaceHolder holder of the SurfaceView to draw into
     * @param callback      receives drawing events
     * @param view          owning MarqueeView (checked for readiness)
     * @return the singleton instance
     */
    public static synchronized MarqueeThread getInstance(SurfaceHolder surfaceHolder,
            MarqueeCallback callback, MarqueeView view) {
        // Every call returns the same Thread object until it quits. start() may be called on it
        // only once, so later callers only rebind it, and a quit one is replaced.
        if (MarqueeThread.instance == null || MarqueeThread.instance.isQuit()) {
            MarqueeThread.instance = new MarqueeThread(surfaceHolder, callback, view);
        } else {
            MarqueeThread.instance.rebind(surfaceHolder, callback, view);
        }
        return MarqueeThread.instance;
    }

    private MarqueeThread(SurfaceHolder surfaceHolder, MarqueeCallback callback,
            MarqueeView view) {
        super();
        this.surfaceHolder = surfaceHolder;
        this.callback = callback;
        this.view = view;

        // Stroke paint — only used when entity.isMine() is true.
        this.outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.outlinePaint.setStyle(Paint.Style.STROKE);
        this.outlinePaint.setStrokeWidth(DensityUtils.dpToPx(AppConfig.getApplication(), 1.0F));
        this.outlinePaint.setColor(Color.parseColor("#FFC000"));

        // Text paint: white text with a gray drop-shadow.
        this.textPaint = new Paint();
        this.textPaint.setColor(android.graphics.Color.WHITE);
        // This is a shadow of radius 1, offset 3 px to the right.
        this.textPaint.setShadowLayer(1, 3, 0, 0xFF888688);

        // Semi-transparent dark background for the marquee entries.
        this.backgroundPaint = new Paint();
        this.backgroundPaint.setColor(Color.parseColor("#9a000000"));

    }


    /**
     * Add an entity to the queued list unless it is already there.
     */
    public synchronized void enqueue(VentEntity entity) {
        // The duplicate check uses VentEntity.equals through List.contains.
        if (!this.queuedEntities.contains(entity)) {
            this.queuedEntities.add(entity);
        }
        // The queue is never empty here, so every enqueue re-arms event 2.
        if (!CommonUtil.isEmptyList(this.queuedEntities)) {
            this.emptyLooped = false;
        }
        // notify needs this object's monitor, which the synchronized method holds.
        this.notify();  // wake run() if it was in awaitWork
    }

    public int getQueuedCount() {
        return this.queuedEntities.size();
    }

    public void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }

    /**
     * @return indices of all tracks that no active entity occupies
     */
    public List<Integer> getFreeTracks() {
        synchronized (this) {
            List<Integer> freeTracks = new ArrayList<Integer>();

            // Every track is free if nothing is on screen.
            if (this.activeEntities.isEmpty()) {
                for (int i = 0; i < this.trackCount; i++) {
                    freeTracks.add(Integer.valueOf(i));
                }
                return freeTracks;
            }

            List<Integer> occupied = new ArrayList<Integer>();
            try {
                for (VentEntity entity : this.activeEntities) {
                    if (entity == null) {
                        continue;
                    }
                    // Entities whose pos lies outside 0..trackCount-1 occupy no listed track.
                    occupied.add(entity.getPos());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With 4 tracks and active entities on tracks 1 and 3, the result is [0, 2].
            for (int i = 0; i < this.trackCount; i++) {
                if (!occupied.contains(i)) {
                    freeTracks.add(Integer.valueOf(i));
                }
            }
            return freeTracks;
        }
    }

    /**
     * Suspend rendering.
     */
    public synchronized void pause() {
        // The wake-up makes run() re-check its condition; while paused, it goes straight back to
        // waiting.
        this.paused = true;
        this.notify();
    }

    /**
     * Resume rendering after a previous {@link #pause} call.
     */
    public synchronized void resumeDrawing() {
        this.paused = false;
        this.notify();
    }

    /**
     * Block the calling thread until {@link #notify()} is called.
     *
     * <p>The wait is unconditional on purpose; run() re-checks its
     * conditions after every wake-up.</p>
     */
    @SuppressFBWarnings(value = { "UW_UNCOND_WAIT", "WA_NOT_IN_LOOP" })
    private void awaitWork() {
        try {
            synchronized (this) {
                // An interrupt from terminate() ends this wait with an InterruptedException caught
                // here. That clears the interrupt flag, so run() leaves through quit rather than
                // isInterrupted().
                this.wait();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stop the thread.
     */
    public synchronized void terminate() {
        try {
            this.notify();
            this.setQuit(true);
            this.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isQuit() {
        return quit;
    }

    public void setQuit(boolean quit) {
        this.quit = quit;
    }


    /**
     * Entities scrolling on screen; each one reports once when it passes
     * the middle of the view. Its {@code pos} field is the track it occupies.
     */
    private List<VentEntity> activeEntities = new ArrayList<>();

    /**
     * Entities added through {@link #enqueue}; drawn after the active ones.
     */
    private List<VentEntity> queuedEntities = new ArrayList<>();

    /**
     * Whether the callback has already been told that the queued list is
     * empty.  Cleared again by enqueue().
     */
    private boolean emptyLooped = false;

    private SurfaceHolder surfaceHolder;

    /**
     * Optional listener for drawing events.
     */
    private MarqueeCallback callback;

    /**
     * Paint for the entity text.
     */
    private Paint textPaint;

    /**
     * Paint for the rounded-rect background drawn behind each entity.
     */
    private Paint backgroundPaint;

    /**
     * Paint for the outline drawn only when
     * {@link VentEntity#isMine()} is true.
     */
    private Paint outlinePaint;

    /**
     * Canvas locked for the current frame.
     */
    private Canvas canvas;

    /**
     * Owning view; drawing only happens while it is ready.
     */
    private MarqueeView view;

    /**
     * Number of tracks in the marquee.
     */
    private int trackCount;

    private void rebind(SurfaceHolder surfaceHolder, MarqueeCallback callback,
            MarqueeView view) {
        this.surfaceHolder = surfaceHolder;
        this.callback = callback;
        this.view = view;
    }

    /** Add an entity to the active list unless it is already there. */
    public synchronized void addActiveEntity(VentEntity entity) {
        if (this.activeEntities != null && !this.activeEntities.contains(entity)) {
            this.activeEntities.add(entity);
        }
        this.notify();
    }

    /** Empty both entity lists. */
    public synchronized void clearEntities() {
        this.activeEntities.clear();
        this.queuedEntities.clear();
        this.notify();
    }

    /**
     * Drop the references to the view, callback and surface holder.
     */
    public void release() {
        // With the holder gone, run() waits at its next check, and drawFrame also returns early on
        // a null holder.
        this.view = null;
        this.callback = null;
        this.surfaceHolder = null;
    }

    @Override
    public void run() {
        super.run();

        Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);

        while (!quit && !isInterrupted()) {
            if (DEBUG) {
                LogUtils.log("DrawableUtilrun()", "now running");
            }
            // After waking, the loop still falls through; drawFrame re-checks the holder.
            if (this.surfaceHolder == null) {
                this.awaitWork();
            }

            // Draw while there are active entities and rendering is not paused.
            if (!CommonUtil.isEmptyList(this.activeEntities) && !this.paused) {
                // Queued entities are drawn only in this branch, so they move only while at least
                // one active entity exists. There is no delay between frames, and each frame moves
                // every entity by its speed, so the on-screen speed depends on frame time.
                this.drawFrame();
                continue;
            }
            this.awaitWork();
        }
    }

    /**
     * Draw one frame of both lists, removing entities that have left the
     * screen.
     *
     * <p>An active entity whose right edge passes the middle of the view is
     * reported once through the callback with event 1.  When the queued list
     * is empty, event 2 is reported once until the next enqueue().</p>
     */
    private void drawFrame() {
        SurfaceHolder holder = this.surfaceHolder;
        if (holder == null) {
            return;
        }
        synchronized (holder) {
            try {
                if (this.view == null || !this.view.isReady()) {
                    return;
                }
                // The canvas is kept in a field so the finally block can post it. A null result
                // skips both drawing and posting.
                this.canvas = this.surfaceHolder.lockCanvas();
                if (this.canvas != null) {
                    int viewWidth = this.canvas.getWidth();
                    this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                    synchronized (this) {
                    if (this.activeEntities.size() > 0) {
                        // Iterate backwards, so remove() during the loop does not shift entries
                        // not yet visited. pause() waits for the frame, as both hold this object's
                        // monitor.
                        for (int i = this.activeEntities.size() - 1; i >= 0 && !this.paused && !CommonUtil.isEmptyList(this.activeEntities); --i) {
                            VentEntity entity = this.activeEntities.get(i);
                            if (entity == null) {
                                continue;
                            }
                            // drawEntity moves the entity before drawing, so each call advances it
                            // by one step.
                            RectF rectF = this.drawEntity(this.canvas, entity);
                            // Remove when its right edge has left the screen.
                            if (entity.getPx() < -rectF.width()) {
                                // rectF.width() includes both paddings: width 100 and space 8 give
                                // 108, so removal comes once px < -108.
                                this.activeEntities.remove(entity);
                            }
                            // Report once when the right edge crosses the middle.
                            if (entity.getPx() + rectF.width() < viewWidth / 2 && !entity.istrace() && callback != null) {
                                // viewWidth / 2 is integer division: 1081 gives 540.
                                this.callback.onEvent(1, entity);
                                // The flag lives on the entity, so the same object is never
                                // reported twice.
                                entity.setIstrace(true);
                            }
                        }
                    }

                    if (this.queuedEntities.size() > 0) {
                        for (int i = this.queuedEntities.size() - 1; i >= 0 && !this.paused && !CommonUtil.isEmptyList(this.queuedEntities); --i) {
                            VentEntity entity = this.queuedEntities.get(i);
                            if (entity == null) {
                                continue;
                            }
                            final RectF rectF = this.drawEntity(this.canvas, entity);
                            if (entity.getPx() < -rectF.width()) {
                                this.queuedEntities.remove(entity);
                            }
                        }

                    } else if (!this.emptyLooped && this.callback != null) {
                        // This is checked only during a frame, so it fires only while active
                        // entities exist.
                        this.callback.onEvent(2, null);
                        this.emptyLooped = true;
                    }
                    }

                }
            } catch (Exception e) {
                if (LogUtils.debugEnabled) {
                    e.printStackTrace();
                }
            } finally {
                try {
                    if (this.view != null && this.view.isReady() && this.surfaceHolder != null && this.canvas != null) {
                        this.surfaceHolder.unlockCanvasAndPost(this.canvas);
                    }
                } catch (Exception e) {
                    if (LogUtils.debugEnabled) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Move the entity left by its speed and draw its background, text and,
     * for the user's own entities, an outline.
     *
     * @return the background rect drawn this frame (in view-local coords)
     */
    private RectF drawEntity(Canvas canvas, VentEntity entity) {
        entity.setPx(entity.getPx() - entity.getSpeed());
        float halfHeight = entity.getSpace();
        float halfBaseLine = entity.getDescent();
        float padding = halfHeight / 2;

        // With px 200 after moving, py 50, height 20, descent 5, space 8 and width 100, padding is
        // 4 and the rect is (196, 35, 304, 59), with corner radius 8.
        RectF backgroundRect = new RectF(
                entity.getPx() - padding, entity.getPy() - entity.getHeight() + halfBaseLine,
                entity.getPx() + entity.getWidth() + padding, entity.getPy() + halfBaseLine + padding
        );

        canvas.drawRoundRect(backgroundRect, halfHeight, halfHeight, this.backgroundPaint);
        // The paint is shared, so the size is set for every entity before its text is drawn.
        this.textPaint.setTextSize(entity.getFontSize());
        canvas.drawText(entity.getContent(), entity.getPx(), entity.getPy(), this.textPaint);
        if (entity.isMine()) {
            // The outline uses the same rect and radius, drawn over the background.
            canvas.drawRoundRect(backgroundRect, halfHeight, halfHeight, this.outlinePaint);
        }
        return backgroundRect;
    }
}
