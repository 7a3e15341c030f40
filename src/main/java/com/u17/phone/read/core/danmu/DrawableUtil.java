/*
 * Runs one shared, lowest-priority thread that draws scrolling comment boxes onto a SurfaceHolder
 * and reports progress through an ICallback. Entities sit in two lists. Queued ones hold tracks,
 * decide which tracks are free and fire event 1 once they pass mid-screen; active ones are drawn
 * after them, and fire event 2 once when their list drains. Producers add, clear, pause and resume
 * through synchronized methods that notify the thread. The loop sleeps while nothing is queued or
 * drawing is paused, and otherwise draws one frame per pass. getInstance does not start the
 * thread; the caller must start it.
 */
package com.u17.phone.read.core.danmu;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.view.SurfaceHolder;

import com.u17.configs.DataTypeUtils;
import com.u17.configs.U17AppCfg;
import com.u17.loader.entitys.VentEntity;
import com.u17.utils.ContextUtil;
import com.u17.utils.ULog;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 绘制任务线程处理类
 */
public class DrawableUtil extends Thread {

    private static final String TAG = "DrawableUtil";

    private static boolean debugLogging = false;

    private static DrawableUtil instance;

    private boolean stopped = false;

    private boolean paused = false;

    private ICallback callback;

    private Paint textPaint;
    private Paint backgroundPaint;
    private Paint strokePaint;

    /**
     * Number of horizontal tracks that getFreeTracks hands out, numbered 0 to trackCount - 1.
     */
    private int trackCount;


    /**
     * Entities tied to a track through getPos; only this list being non-empty keeps frames
     * running.
     */
    private List<VentEntity> queuedEntities = new ArrayList<>();

    /**
     * Set after event 2 so that the event fires once each time the active list drains.
     */
    private boolean emptyNotified = false;


    /**
     * Duplicates, by equals, are ignored. The list is never empty after the add, so emptyNotified
     * is always reset and the next drain reports event 2 again.
     */
    public synchronized void addEntity(VentEntity entity) {
        if (!activeEntities.contains(entity)) {
            activeEntities.add(entity);
        }
        if (!DataTypeUtils.isEmpty(activeEntities)) {
            emptyNotified = false;
        }
        notify();
    }


    public int getActiveCount() {
        return activeEntities.size();
    }


    //弹幕实体集合
    private List<VentEntity> activeEntities = new ArrayList<>();

    private SurfaceHolder holder;

    //弹幕视图
    private MarqueeView marquee;


    public void setTrackCount(int index) {
        this.trackCount = index;
    }

    /**
     * The first call, or the first after stopDrawing, creates the thread and later calls only
     * rebind views and callback; nothing here starts it.
     */
    public static synchronized DrawableUtil getInstance(SurfaceHolder holder,
                                                        ICallback callback, MarqueeView marquee) {
        // A stopped Thread cannot be started again, so a stopped instance is replaced by a new one
        // rather than rebound.
        if (instance == null || instance.isStopped()) {
            instance = new DrawableUtil(holder, callback, marquee);
        } else {
            instance.bindHolder(holder, callback, marquee);
        }
        return instance;
    }

    /**
     * 私有的初始化
     *
     * @param holder
     * @param callback
     * @param marquee
     */
    private DrawableUtil(SurfaceHolder holder, ICallback callback, MarqueeView marquee) {
        this.holder = holder;
        this.callback = callback;
        this.marquee = marquee;

        // Outlines the user's own entities (isMine) with a 1dp line.
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(ContextUtil.dip2px(U17AppCfg.getAppContext(), 1f));
        strokePaint.setColor(Color.parseColor("#FFC000"));
        //文字画笔
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setShadowLayer(1f, 3f, 0f, 0xff888688);
        //背景矩形画笔
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#9a000000"));
    }


    /**
     * 重新绑定视图
     *
     * @param holder
     */
    private void bindHolder(SurfaceHolder holder, ICallback callback, MarqueeView marquee) {
        // Swaps the drawing targets of a running thread without waking it; drawFrame reads the new
        // fields on its next pass.
        this.holder = holder;
        this.callback = callback;
        this.marquee = marquee;
    }

    /**
     * 新增弹幕
     *
     * @param entity
     */
    public synchronized void addQueuedEntity(VentEntity entity) {
        if (!queuedEntities.contains(entity)) {
            queuedEntities.add(entity);
        }
        notify();
    }


    /**
     * Empties both lists and wakes the thread, which goes back to waiting because the queued list
     * is now empty.
     */
    public synchronized void clearEntities() {
        queuedEntities.clear();
        activeEntities.clear();
        notify();
    }

    /**
     * 释放视图和回调的引用
     */
    public void release() {
        // With holder null, run waits and drawFrame skips drawing until a later notifying call
        // wakes the loop.
        marquee = null;
        callback = null;
        holder = null;
    }

    /**
     * 获取空闲的轨道集合
     * 空闲集合是:1,集合为空,返回所有的轨道集合
     * 2,集合不为空,防护队列中的吐槽实体不存在的轨道号
     *
     * @return
     */
    public List<Integer> getFreeTracks() {
        // For example, with trackCount 4 and queued entities on tracks 1 and 3 the result is [0,
        // 2]. With nothing queued it is [0, 1, 2, 3], and trackCount 0 gives an empty list.
        synchronized (this) {
            List<Integer> freeTracks = new ArrayList<>();
            if (queuedEntities.isEmpty()) {
                for (int i = 0; i < trackCount; i++) {
                    freeTracks.add(i);
                }
            } else {
                List<Integer> keyIndexList = new ArrayList<>();
                try {
                    for (VentEntity entity : queuedEntities) {
                        if (null != entity) {
                            keyIndexList.add(entity.getPos());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < this.trackCount; i++) {
                    {
                        if (!keyIndexList.contains(i)) {
                            freeTracks.add(i);
                        }
                    }
                }
            }
            return freeTracks;
        }
    }

    /**
     * 挂起
     */
    public synchronized void pause() {
        // drawFrame holds this monitor while it walks the entity lists, so the flag is set between
        // frames.
        paused = true;
        notify();
    }

    @SuppressFBWarnings(value = {"UW_UNCOND_WAIT", "WA_NOT_IN_LOOP"})
    private void waitForWork() {
        // A single wait with no loop around it: an early wake just returns to run, which checks
        // the holder, the queued list and paused again.
        try {
            synchronized (this) {
                this.wait();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复
     */
    public synchronized void resumeDrawing() {
        paused = false;
        notify();
    }

    /**
     * 停止
     */
    public synchronized void stopDrawing() {
        // interrupt makes a pending wait throw; waitForWork catches the exception and the loop
        // exits because stopped is now set.
        try {
            notify();
            setStopped(true);
            interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    @Override
    public void run() {
        // Thread.run does nothing here, since no Runnable was passed to the constructor.
        super.run();
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);//进行弹幕主线程的优化
        while (!stopped && !isInterrupted()) {
            if (debugLogging) {
                ULog.debug("DrawableUtilrun()", "now running");
            }
            if (null == holder) {
                waitForWork();
            }

            // Only the queued list is checked, so active entities alone never wake drawing; they
            // move only in frames that run for queued ones.
            if (DataTypeUtils.isEmpty(queuedEntities) || paused) {
                waitForWork();
            } else {
                drawFrame();
            }
        }
    }

    private Canvas canvas;

    /**
     * 绘制帧
     */
    private void drawFrame() {
        if (null != holder) {
            // Locking the holder excludes any other code that synchronizes on the same holder
            // while the canvas is locked.
            synchronized (holder) {
                try {
                    if (null != marquee && marquee.isReady()) {
                        canvas = holder.lockCanvas();
                        if (null != canvas) {
                            int screenWidth = canvas.getWidth();
                            // The surface keeps the last frame, so it is cleared to transparent
                            // before the entities are drawn again.
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            // All list reads and removals happen under this monitor, so the
                            // synchronized add and clear methods wait until the frame has finished
                            // with the lists.
                            synchronized (this) {
                            if (queuedEntities.size() > 0) {
                                // Goes backwards so removing the current entry does not skip the
                                // next one; pause() waits for the frame, as both hold this monitor.
                                for (int i = queuedEntities.size() - 1; !paused && i >= 0 && !DataTypeUtils.isEmpty(queuedEntities); i--) {
                                    VentEntity entity = queuedEntities.get(i);
                                    if (null != entity) {
                                        RectF box = drawEntity(canvas, entity); //绘制弹幕主体,并返回坐标
                                        //销毁本弹幕实体只有在完全滑出屏幕左侧的时候才会消失
                                        if (entity.getPx() < -box.width()) {
                                            queuedEntities.remove(entity);
                                        }
                                        //弹幕整体越过屏幕中线时通知回调一次
                                        float currentLeft = entity.getPx();
                                        // Uses integer half the width: on a 1080-wide canvas, a
                                        // 200-wide box reports once its left edge is below 340.
                                        // istrace is set only when a callback exists, so without
                                        // one the check repeats every frame.
                                        if (currentLeft + box.width() < screenWidth / 2) {
                                            if (!entity.istrace()) {
                                                if (null != callback) {
                                                    callback.onEvent(1, entity);
                                                    entity.setIstrace(true);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (activeEntities.size() > 0) {
                                for (int i = activeEntities.size() - 1; !paused && i >= 0 && !DataTypeUtils.isEmpty(activeEntities); i--) {
                                    VentEntity entity = activeEntities.get(i);
                                    if (null != entity) {
                                        RectF box = drawEntity(canvas, entity); //绘制弹幕主体,并返回坐标
                                        // For example, a box 120 wide is removed once its x drops
                                        // below -120, that is, after it has fully left the screen.
                                        if (entity.getPx() < -box.width()) {
                                            activeEntities.remove(entity);
                                        }
                                    }
                                }
                            } else {

                                // Event 2 carries no entity and stays silent until addEntity
                                // resets the flag.
                                if (!emptyNotified && null != callback) {
                                    callback.onEvent(2, null);
                                    emptyNotified = true;
                                }
                            }
                            }

                        }
                    }
                } catch (Exception e) {
                } finally {
                    // Posting repeats the readiness check; exceptions here and while drawing are
                    // swallowed, so the loop keeps going.
                    try {
                        if (null != marquee && marquee.isReady()) {
                            if (null != holder && null != canvas) {
                                holder.unlockCanvasAndPost(canvas);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * 绘制弹幕实体对象
     *
     * @param canvas
     * @param entity
     */
    private RectF drawEntity(Canvas canvas, VentEntity entity) {
        // Moves the entity first and then builds its box around the new x. For example, with px
        // 500, speed 4 and space 10, x becomes 496 and the box spans from 491 to 496 + width + 5.
        // Its top is py - height + descent, its bottom is py + descent + 5, and its corner radius
        // is 10.
        float cx = entity.getPx();
        entity.setPx(cx - entity.getSpeed());//设置坐标的改变
        float radius = entity.getSpace();
        float extraSpace = entity.getDescent();
        RectF rectF = new RectF(entity.getPx() - radius / 2, entity.getPy() - entity.getHeight() + extraSpace, //弹幕为令外空间扩申
                entity.getPx() + entity.getWidth() + radius / 2, entity.getPy() + extraSpace + radius / 2);
        canvas.drawRoundRect(rectF, radius, radius, backgroundPaint);
        textPaint.setTextSize(entity.getFontSize());
        // Text is drawn with its baseline at (px, py), using the entity's font size.
        canvas.drawText(entity.getContent(), entity.getPx(), entity.getPy(), textPaint);
        if (entity.isMine()) {//描边
            canvas.drawRoundRect(rectF, radius, radius, strokePaint);
        }
        return rectF;
    }

}
