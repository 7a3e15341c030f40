package com.u17.phone.read.core.danmu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.TucaoEntity;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent {@link SurfaceView} that shows tucao comments at random positions,
 * fading the newest comment in and the oldest one out.
 *
 * <h2>Threading model</h2>
 * Drawing runs on the main thread via {@link #postDelayed}.
 */
public class TucaoRenderer extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private static final String TAG = "TucaoRenderer";

    // -----------------------------------------------------------------------
    // Tuning constants
    // -----------------------------------------------------------------------

    /** Frame interval of the render loop. */
    private static final long FRAME_INTERVAL_MS = 16L;

    /** Visible-list size above which no more comments are taken and old ones start fading out. */
    private static final int MAX_VISIBLE_ENTITIES = 8;

    private static final int MIN_VISIBLE_ENTITIES = 3;

    /** Comment text size in dp. */
    private static final float TEXT_SIZE_DP = 12f;

    private static final float PADDING_DP = 3f;

    /** Alpha change per animated frame while a comment fades in or out. */
    private static final int FADE_STEP = 6;

    // State constants
    public static final int STATE_STOPPED  = 1_000_000;
    public static final int STATE_PAUSED   = 1_000_001;
    public static final int STATE_RESERVED = 1_000_002;
    public static final int STATE_PLAYING  = 1_000_003;

    // -----------------------------------------------------------------------
    // Listener interfaces
    // -----------------------------------------------------------------------

    public interface OnReloadListener {
        void onReload(boolean reload);
    }

    public interface OnSelectedListener {
        void onSelected(TucaoEntity entity);
    }

    // -----------------------------------------------------------------------
    // Fields
    // -----------------------------------------------------------------------

    private Context context;
    private boolean active = true;

    private SurfaceHolder surfaceHolder;
    private Paint textPaint;
    private Paint fadingTextPaint;
    private Paint bgPaint;
    private Paint fadingBgPaint;

    private List<TucaoEntity> allEntities = new ArrayList<>();
    private List<TucaoEntity> visibleEntities = new ArrayList<>();
    private int nextEntityIndex = 0;

    private TucaoEntity fadingInEntity;
    private TucaoEntity fadingOutEntity;
    private TucaoEntity pendingEntity;  // comment added through setNewentity

    private int viewWidth;
    private int viewHeight;
    private float textSizePx;

    private int fadeAlphaIn = 0;
    private int fadeAlphaOut = 255;
    private int playIndex = 0;  // frames counted towards the next fade-out

    private int state;
    private boolean dataExhausted = false;

    private OnReloadListener reloadListener;
    private OnSelectedListener selectedListener;

    private PointF touchPoint = new PointF(0, 0);

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (CommonUtil.isEmptyList(visibleEntities)) return true;

            TucaoEntity selected = null;
            float[] touch = {touchPoint.x, touchPoint.y};
            Matrix inverse = new Matrix();
            if (canvasMatrix.invert(inverse)) inverse.mapPoints(touch);
            // Iterate in reverse so entities drawn on top are tested first.
            for (int i = visibleEntities.size() - 1; i >= 0; i--) {
                // No comment is selected while a pinch is in progress.
                if (scaling) break;
                TucaoEntity entity = visibleEntities.get(i);
                if (entity == null) continue;
                // The hit area grows by a third of the size on every side: a 60 × 15 comment gives
                // a 100 × 25 area.
                float padX = entity.getWidth() / 3f;
                float padY = entity.getHeight() / 3f;
                RectF hitArea = new RectF(
                        entity.getX() - padX,
                        entity.getY() - entity.getHeight() - padY,
                        entity.getX() + entity.getWidth() + padX,
                        entity.getY() + padY);
                if (hitArea.contains(touch[0], touch[1])) {
                    selected = entity;
                    break;
                }
            }
            if (selected != null && selectedListener != null) {
                // The comment is removed before the listener runs, so the next frame no longer
                // draws it.
                visibleEntities.remove(selected);
                selectedListener.onSelected(selected);
            }
            return true;
        }
    };

    private ScaleGestureDetector scaleDetector;
    private float scaleFactor = 1.f;
    private boolean scaling;
    private Matrix canvasMatrix;
    private SparseArray<PointF> sourcePoints = new SparseArray<>();
    private int pageId;
    private RectF focusRect;
    private boolean finishing;

    // -----------------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------------

    public TucaoRenderer(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TucaoRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    // -----------------------------------------------------------------------
    // Public API
    // -----------------------------------------------------------------------

    public int getState() {
        return state;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.selectedListener = listener;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void setFocusRect(RectF focusRect) {
        this.focusRect = focusRect;
    }

    public void setOnReloadListerner(OnReloadListener listener) {
        this.reloadListener = listener;
    }

    public void setPlayData(List<TucaoEntity> entities) {
        if (CommonUtil.isEmptyList(entities)) return;
        // Drop the frame already queued first. play() posts a new one, and since run() reposts
        // itself, two loops would otherwise run side by side.
        removeCallbacks(this);
        allEntities = entities;
        dataExhausted = false;
        nextEntityIndex = 0;
        play();
    }

    /**
     * Replace the entity list when the page changes.
     *
     * <p>Clears the visible list and the canvas, pre-fills the visible list
     * from the new data, then restarts playback.</p>
     *
     * @param entities new page's comment list; if empty the call is a no-op
     */
    public void setPageDataChanged(List<TucaoEntity> entities) {
        if (CommonUtil.isEmptyList(entities)) return;

        removeCallbacks(this);
        allEntities = entities;
        visibleEntities.clear();
        dataExhausted = false;
        clearCanvas();
        nextEntityIndex = 0;
        fillVisibleEntities();
        play();
    }

    /**
     * Take up to {@link #MAX_VISIBLE_ENTITIES} entities into {@link #visibleEntities}.
     */
    private void fillVisibleEntities() {
        // This is called right after visibleEntities.clear(), so the loop takes at most 8
        // entities, and fewer when the data runs out, since null results are skipped.
        if (visibleEntities.size() > MAX_VISIBLE_ENTITIES) return;
        for (int i = 0; i < MAX_VISIBLE_ENTITIES; i++) {
            TucaoEntity entity = takeNextEntity();
            if (entity != null) visibleEntities.add(entity);
        }
    }

    // -----------------------------------------------------------------------
    // Entity management
    // -----------------------------------------------------------------------

    /**
     * Advance the entity cursor and assign a random on-screen position and the
     * measured text size to the next entity.
     *
     * <p>Returns {@code null} when the cursor reaches the end of the list,
     * asking {@link #reloadListener} for more data if one is registered.</p>
     *
     * @return the next {@link TucaoEntity}, or {@code null} if no more data
     */
    @Nullable
    private TucaoEntity takeNextEntity() {
        // Above MAX_VISIBLE_ENTITIES nothing is taken, which also holds back new fade-ins until
        // rotation shrinks the list.
        if (visibleEntities.size() > MAX_VISIBLE_ENTITIES) return null;
        // This is also true for an empty list, since size() - 1 is then -1. dataExhausted is set
        // only when a listener exists; without one, updateFrame calls here on every frame and gets
        // null.
        if (nextEntityIndex > allEntities.size() - 1) {
            if (reloadListener != null) {
                dataExhausted = true;
                reloadListener.onReload(true);
            }
            return null;
        }

        // The entity from the caller's list is changed in place, so taking it again gives it a new
        // random position and size.
        TucaoEntity entity = allEntities.get(nextEntityIndex);

        // Assign a random on-screen position.
        PointF spawnPos = getTucaoPictureCoord();
        entity.setX(spawnPos.x);
        entity.setY(spawnPos.y);

        PointF measured = measureContent(entity.getContent());
        entity.setWidth(measured.x);
        entity.setHeight(measured.y);

        nextEntityIndex++;
        return entity;
    }

    // -----------------------------------------------------------------------
    // Measurement helpers
    // -----------------------------------------------------------------------

    /**
     * Measure the pixel width and line height of a comment's text.
     *
     * @param content comment text
     * @return {@code (widthPx, heightPx)} packed into a {@link PointF}
     */
    private PointF measureContent(String content) {
        float textWidth = textPaint.measureText(content);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so the difference is the full line height, rounded up: ascent -11.1
        // and descent 2.9 give 14.
        float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
        return new PointF(textWidth, textHeight);
    }

    // -----------------------------------------------------------------------
    // Spawn position
    // -----------------------------------------------------------------------

    /**
     * Return a random position within the view bounds.
     *
     * @return random {@link PointF} in {@code [0, viewWidth) x [0, viewHeight)}
     */
    private PointF getTucaoPictureCoord() {
        // Math.random() is in [0, 1), so x stays below viewWidth. Before surfaceChanged both sizes
        // are 0, and every comment spawns at (0, 0). y is later used as the text baseline, so a
        // small y puts most of the text above the top edge.
        float x = (float) Math.random() * viewWidth;
        float y = (float) Math.random() * viewHeight;
        return new PointF(x, y);
    }

    // -----------------------------------------------------------------------
    // Live comment injection
    // -----------------------------------------------------------------------

    /**
     * Queue a newly submitted comment; the next frame adds it to the visible list.
     *
     * @param entity the comment to display
     */
    public void setNewentity(TucaoEntity entity) {
        // Start playback if there is no data yet.
        if (allEntities.size() == 0) {
            removeCallbacks(this);
            play();
        }
        // There is one slot only: a second call before the next frame replaces the first comment.
        // The entity is added as given, and no position or size is assigned to it here.
        pendingEntity = entity;
    }

    // -----------------------------------------------------------------------
    // Initialisation
    // -----------------------------------------------------------------------

    private void initView() {
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        setZOrderOnTop(true);
        // TRANSLUCENT lets the content behind the SurfaceView show through.
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        setFocusable(true);
        setFocusableInTouchMode(true);

        textSizePx = DensityUtils.dpToPx(context, TEXT_SIZE_DP);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setARGB(0xFF, 0, 0, 0);
        textPaint.setTextSize(textSizePx);

        fadingTextPaint = new Paint();
        fadingTextPaint.setAntiAlias(true);
        fadingTextPaint.setARGB(0xFF, 0, 0, 0);
        fadingTextPaint.setTextSize(textSizePx);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.parseColor("#ccffffbd"));

        fadingBgPaint = new Paint();
        fadingBgPaint.setAntiAlias(true);
        fadingBgPaint.setColor(Color.parseColor("#ccffffbd"));

        state = STATE_STOPPED;
        canvasMatrix = new Matrix();
    }

    // -----------------------------------------------------------------------
    // SurfaceHolder.Callback
    // -----------------------------------------------------------------------

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // onTouchEvent uses scaleDetector, so touches are handled only after this callback has
        // run.
        setOnLongClickListener(longClickListener);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        if (!CommonUtil.isEmptyList(visibleEntities)) {
            // Resume the loop only when there is something to redraw at the new size.
            removeCallbacks(this);
            postDelayed(this, 10);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stop the loop and drop any zoom, so the next surface starts unscaled.
        removeCallbacks(this);
        scaleFactor = 1.f;
        canvasMatrix.reset();
        canvasMatrix.setScale(scaleFactor, scaleFactor);
    }

    // -----------------------------------------------------------------------
    // View lifecycle
    // -----------------------------------------------------------------------

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    // -----------------------------------------------------------------------
    // Touch handling
    // -----------------------------------------------------------------------

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super.onTouchEvent drives the View's long-click detection, which ends in
        // longClickListener.
        super.onTouchEvent(event);
        // This is stored on every event; the long-click hit test reads the latest value.
        touchPoint.set(event.getX(), event.getY());
        scaleDetector.onTouchEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                break;
            }
        }
        // Returning true claims the gesture, so move and up events keep reaching the scale
        // detector.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    // -----------------------------------------------------------------------
    // Zoom / pan support
    // -----------------------------------------------------------------------

    /**
     * While playing, stop the render loop and save each entity's current
     * position as the reference for {@link #dragBy(float, float)}.
     */
    public void getSourcePoint() {
        // This acts only while playing. Removing the callback stops frames from moving entities
        // during the drag.
        if (CommonUtil.isEmptyList(visibleEntities) || state != STATE_PLAYING) return;
        removeCallbacks(this);

        for (TucaoEntity entity : visibleEntities) {
            // Positions are keyed by entity id. Entities sharing an id share one slot, and the
            // last one written wins.
            sourcePoints.append(entity.getId(), new PointF(entity.getX(), entity.getY()));
        }
        if (fadingInEntity != null) {
            sourcePoints.append(fadingInEntity.getId(), new PointF(fadingInEntity.getX(), fadingInEntity.getY()));
        }
        if (fadingOutEntity != null) {
            sourcePoints.append(fadingOutEntity.getId(), new PointF(fadingOutEntity.getX(), fadingOutEntity.getY()));
        }
        // PAUSED also makes any tick that still arrives a no-op.
        state = STATE_PAUSED;
    }

    /** Clear the saved positions and resume the render loop after a short delay. */
    public void endDrag() {
        sourcePoints.clear();
        state = STATE_PLAYING;
        postDelayed(this, 10);
    }

    /**
     * Move all entities by an offset from their saved positions.
     *
     * @param dx horizontal offset in px from the saved position
     * @param dy vertical offset in px from the saved position
     */
    public void dragBy(float dx, float dy) {
        if (CommonUtil.isEmptyList(visibleEntities) || CommonUtil.isEmptySparseArray(sourcePoints)) return;

        for (TucaoEntity entity : visibleEntities) {
            PointF src = sourcePoints.get(entity.getId());
            if (src == null) continue;
            // Offsets are measured from the saved position, not added up: dragBy(10, 0) twice
            // leaves a comment 10 px right of where it started.
            entity.setX(src.x + dx);
            entity.setY(src.y + dy);
        }
        if (fadingInEntity != null) {
            PointF src = sourcePoints.get(fadingInEntity.getId());
            if (src != null) {
                fadingInEntity.setX(src.x + dx);
                fadingInEntity.setY(src.y + dy);
            }
        }
        if (fadingOutEntity != null) {
            PointF src = sourcePoints.get(fadingOutEntity.getId());
            if (src != null) {
                fadingOutEntity.setX(src.x + dx);
                fadingOutEntity.setY(src.y + dy);
            }
        }

        // false redraws in place without advancing fades or rotation.
        drawFrame(false);
    }

    /**
     * Apply a scale transform to the canvas matrix and redraw.
     *
     * @param scale  scale factor (1.0 = no zoom)
     * @param focusX focal point x in canvas coordinates
     * @param focusY focal point y in canvas coordinates
     */
    public void zoomAt(float scale, float focusX, float focusY) {
        if (scale <= 0) return;
        // Reset first, so the scale is absolute rather than compounded; the scale listener passes
        // its running total. Scale 2 about (100, 100) maps (150, 100) to (200, 100).
        canvasMatrix.reset();
        canvasMatrix.postScale(scale, scale, focusX, focusY);
        drawFrame(false);
    }

    /**
     * Rescale both text paints relative to the base text size.
     *
     * @param factor scale factor (1.0 = base size)
     */
    private void setTextScale(float factor) {
        float px = textSizePx * factor;
        textPaint.setTextSize(px);
        fadingTextPaint.setTextSize(px);
    }

    // -----------------------------------------------------------------------
    // Render loop
    // -----------------------------------------------------------------------

    @Override
    public void run() {
        updateFrame();
        // The loop reposts every time, and only removeCallbacks ends it. A stopped or paused state
        // just turns each tick into a no-op.
        postDelayed(this, FRAME_INTERVAL_MS);
    }

    /**
     * Advance one frame: take the next fade-in entity if none is fading in,
     * add any pending entity, then delegate to {@link #drawFrame(boolean)}.
     */
    private void updateFrame() {
        if (state == STATE_STOPPED || state == STATE_PAUSED) return;

        // One entity fades in at a time.
        if (fadingInEntity == null && !dataExhausted) {
            // Once dataExhausted is set, no new fade-in starts until setPlayData,
            // setPageDataChanged or reset clears it.
            fadingInEntity = takeNextEntity();
        }
        if (pendingEntity != null) {
            // Pending comments skip the fade-in and appear at full opacity at once.
            visibleEntities.add(pendingEntity);
            pendingEntity = null;
        }

        drawFrame(true);
    }

    /**
     * Draw one frame onto a locked canvas.
     *
     * @param fallingOut {@code true} to advance the fade animations this frame
     *                   (normal play); {@code false} to redraw in place during
     *                   drag/zoom gestures
     */
    private void drawFrame(boolean fallingOut) {
        Canvas canvas = null;
        try {
            try {
                // lockCanvas returns null while no surface exists. The exception from concat is
                // then caught below, and nothing is posted.
                canvas = surfaceHolder.lockCanvas();
                // Apply the current scale matrix before drawing anything.
                canvas.concat(canvasMatrix);
                // Clear the previous frame.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                for (TucaoEntity entity : visibleEntities) {
                    // The box spans from a full line above the baseline to a quarter line below,
                    // widened by a quarter line on each side: height 14 gives a 3.5 px margin.
                    float paddingY = entity.getHeight() / 2f;
                    float paddingX = paddingY / 2f;

                    RectF bgRect = new RectF(
                            entity.getX() - paddingX,
                            entity.getY() - entity.getHeight(),
                            entity.getX() + entity.getWidth() + paddingX,
                            entity.getY() + paddingX);
                    canvas.drawRect(bgRect, bgPaint);
                    canvas.drawText(entity.getContent(), entity.getX(), entity.getY(), textPaint);
                }

                if (fallingOut) {
                    updateEntityPositions();
                }
                // These are drawn after the visible list, so fading comments appear on top.
                drawFadingEntities(canvas, fallingOut);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // Unlock in finally, so an exception while drawing does not leave the surface locked.
            if (canvas != null) surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    // -----------------------------------------------------------------------
    // Entity rotation
    // -----------------------------------------------------------------------

    /**
     * Every 100 frames, once the visible list has grown past
     * {@link #MAX_VISIBLE_ENTITIES} or the data is nearly used up, move the
     * oldest visible comment into the fade-out slot.
     */
    private void updateEntityPositions() {
        playIndex++;
        // A fade-out lasts 43 advancing frames, fewer than the 100 between rotations, so the
        // previous fadingOutEntity is always gone before this slot is written again. At 16 ms per
        // frame, a rotation comes no more often than about every 1.6 s.
        if (playIndex % 100 == 0) {
            // Once set, finishing stays true until reset(). From then on, the oldest comment is
            // retired every 100 frames even after the list shrinks. The second test fires when at
            // most one untaken entity is left: with 10 entities, once nextEntityIndex reaches 9.
            if (visibleEntities.size() > MAX_VISIBLE_ENTITIES || nextEntityIndex >= allEntities.size() - 1) {
                finishing = true;
            }
            if (finishing && !CommonUtil.isEmptyList(visibleEntities)) {
                // Index 0 is the oldest entry, since comments are appended at the end.
                fadingOutEntity = visibleEntities.get(0);
                visibleEntities.remove(0);
            }
            playIndex = 0;
        }
    }

    //----------------------------------------------------------------------
    // Fading entity animation
    //----------------------------------------------------------------------

    /**
     * Draw the fade-out and fade-in comment animations.
     */
    private void drawFadingEntities(Canvas canvas, boolean fallingOut) {
        if (fadingOutEntity != null) {
            // setARGB replaces the whole colour set in initView, so only the alpha changes between
            // frames.
            fadingBgPaint.setARGB(fadeAlphaOut, 0xFF, 0xFF, 0xBE);
            float paddingY = fadingOutEntity.getHeight() / 2f;
            float paddingX = paddingY / 2f;
            float cx = fadingOutEntity.getX();
            float cy = fadingOutEntity.getY();
            RectF bgRect = new RectF(
                    cx - paddingX,
                    cy - fadingOutEntity.getHeight(),
                    cx + fadingOutEntity.getWidth() + paddingX,
                    cy + paddingX);

            canvas.drawRect(bgRect, fadingBgPaint);
            fadingTextPaint.setARGB(fadeAlphaOut, 0, 0, 0);
            canvas.drawText(fadingOutEntity.getContent(),
                    fadingOutEntity.getX(),
                    fadingOutEntity.getY(),
                    fadingTextPaint);

            if (fallingOut) {
                // Alpha runs 255, 249, … 3, then -3, so the entity is dropped after 43 advancing
                // frames. 0xFF restores the start value for the next fade-out.
                fadeAlphaOut -= FADE_STEP;
                if (fadeAlphaOut < 0) {
                    fadingOutEntity = null;
                    fadeAlphaOut = 0xFF;
                }
            }
        }

        if (fadingInEntity != null) {
            fadingBgPaint.setARGB(fadeAlphaIn, 0xFF, 0xFF, 0xBE);
            float paddingY = fadingInEntity.getHeight() / 2f;
            float paddingX = paddingY / 2f;
            float cx = fadingInEntity.getX();
            float cy = fadingInEntity.getY();
            RectF bgRect = new RectF(
                    cx - paddingX,
                    cy - fadingInEntity.getHeight(),
                    cx + fadingInEntity.getWidth() + paddingX,
                    cy + paddingX);
            canvas.drawRect(bgRect, fadingBgPaint);
            fadingTextPaint.setARGB(fadeAlphaIn, 0, 0, 0);
            canvas.drawText(fadingInEntity.getContent(),
                    fadingInEntity.getX(),
                    fadingInEntity.getY(),
                    fadingTextPaint);

            if (fallingOut) {
                // Alpha runs 0, 6, … 252, then 258, so promotion happens on the 43rd advancing
                // frame and the out-of-range value is never drawn.
                fadeAlphaIn += FADE_STEP;
                if (fadeAlphaIn > 0xFF) {
                    // Fade-in complete — promote to normal visible list.
                    visibleEntities.add(fadingInEntity);
                    fadingInEntity = null;
                    fadeAlphaIn = 0;
                }
            }
        }
    }

    // -----------------------------------------------------------------------
    // Playback control
    // -----------------------------------------------------------------------

    public void play() {
        state = STATE_PLAYING;
        post(this);
    }

    public void pause() {
        state = STATE_PAUSED;
        removeCallbacks(this);
    }

    public void stop() {
        state = STATE_STOPPED;
        removeCallbacks(this);
        visibleEntities.clear();
        clearCanvas();
    }

    public void reset() {
        // allEntities may be the very list object passed to setPlayData or setPageDataChanged, so
        // this empties the caller's list too.
        allEntities.clear();
        visibleEntities.clear();
        dataExhausted = false;
        fadingInEntity = null;
        fadingOutEntity = null;
        // This is the only place finishing is cleared.
        finishing = false;
    }

    private void clearCanvas() {
        Canvas canvas = null;
        try {
            canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (canvas != null) surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    // -----------------------------------------------------------------------
    // Scale gesture listener
    // -----------------------------------------------------------------------

    /** Pinch zoom: stops the render loop while scaling and resumes it afterwards. */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Stopping the loop keeps fades and rotation still while the canvas is rescaled.
            removeCallbacks(TucaoRenderer.this);
            scaling = true;
            return super.onScaleBegin(detector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // This is a running total across pinch events: 8 × 1.5 = 12 is clamped to 10.
            scaleFactor *= detector.getScaleFactor();
            // Clamp to [0.1, 10].
            scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 10.0f));
            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();
            // Each call rebuilds the matrix, so only the latest focal point applies.
            zoomAt(scaleFactor, focusX, focusY);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            scaling = false;
            // This resumes the loop even if it was not running before the pinch. A paused or
            // stopped state still makes each tick a no-op.
            postDelayed(TucaoRenderer.this, 10);
        }
    }
}
