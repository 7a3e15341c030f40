/*
 * Keeps notices in two queues: entities wait in waitingQueue until popNext moves the head to the
 * tail of runningQueue, which MarqueeView draws and trims as notices scroll out. Each entity's
 * text width is measured with the shared paint and stored as its rect's right edge, which the view
 * uses to decide when a notice has left and when to release the next one. Entities enqueued before
 * setPaint stay unmeasured until measureAll runs.
 */
package com.u17.comic.phone.globalNotice;

import android.graphics.Paint;
import android.graphics.Rect;

import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.GlobalNoticeEntity;
import com.u17.utils.LogUtils;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.List;

public class NoticeDispatcher {

    private Paint paint;

    private Deque<GlobalNoticeEntity> waitingQueue = new ArrayDeque<>();
    private Deque<GlobalNoticeEntity> runningQueue = new ArrayDeque<>();

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void measureAll() {
        measureEntities(waitingQueue);
    }

    private void measureEntities(Collection<GlobalNoticeEntity> entities) {
        // Measures nothing while no paint is set; the rect carries only the width in right, with
        // top and bottom at 0.
        if (!CommonUtil.isEmptyCollection(entities) &&  paint != null) {
            float width;
            for (GlobalNoticeEntity entity : entities) {

                width = paint.measureText(entity.getContent());

                entity.setRect(new Rect(0, 0, (int) width, 0));
            }
        }
    }

    /**
     * enqueue the given global notices to the dispatcher
     */
    public void enqueue(List<GlobalNoticeEntity> list) {
        // Measures before appending so queued notices already carry their width; a null list
        // passes the measuring step, but addAll throws on it.
        measureEntities(list);
        waitingQueue.addAll(list);
    }

    public GlobalNoticeEntity popNext() {
        // Returns null when nothing waits; otherwise pop takes the oldest waiting notice from the
        // head and add appends it to the running queue.
        if (CommonUtil.isEmptyCollection(waitingQueue)) {
            return null;
        } else {
            final GlobalNoticeEntity next = waitingQueue.pop();
            runningQueue.add(next);

            LogUtils.log("88", "dispatcher pop runningQue.size = " + runningQueue.size() + ", waitingQue.size = " + waitingQueue.size());

            return next;
        }
    }

    /**
     * Returns the live deque, which MarqueeView modifies directly.
     */
    public Deque<GlobalNoticeEntity> getRunningQueue() {
        return runningQueue;
    }

    /**
     * True only when both queues are empty.
     */
    public boolean isIdle() {
        return CommonUtil.isEmptyCollection(runningQueue) && CommonUtil.isEmptyCollection(waitingQueue);
    }

    public void clear() {
        runningQueue.clear();
        waitingQueue.clear();
    }
}
