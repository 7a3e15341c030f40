/*
 * Wraps one TucaoEntity with its text layout, a visible flag and the time it was shown. Its timing
 * checks compare a FrameTimer's lastTime with that shown time, using the 300 ms
 * FrameTimer.THRESHOLD_MS.
 */
package com.u17.phone.read.core.tucao;

import android.text.StaticLayout;

import com.u17.loader.entitys.TucaoEntity;

public class TucaoItem {

    public StaticLayout layout;
    private TucaoEntity entity;

    public boolean visible;
    private FrameTimer timer;
    private long shownTime;

    public TucaoItem(TucaoEntity entity) {
        this.entity = entity;
    }

    public TucaoEntity getEntity() {
        return entity;
    }

    public void setShownTime(long time) {
        shownTime = time;
    }

    public void setTimer(FrameTimer timer) {
        this.timer = timer;
    }

    /**
     * tick takes its argument as the new time, so after this call the timer's lastTime equals
     * delta.
     */
    public void advanceTimer(long delta) {
        if (timer != null) {
            timer.tick(delta);
        }
    }

    /**
     * Returns -1 when no timer is set.
     */
    public long getElapsed() {
        return timer == null ? -1 : timer.getDelta();
    }

    public boolean isStale() {
        return timer == null || isStaleAt(timer.lastTime);
    }

    public boolean isStaleAt(long now) {
        return now - shownTime >= FrameTimer.THRESHOLD_MS;
    }

    public boolean isReadyToShow() {
        return timer == null || isReadyAt(timer.lastTime);
    }

    /**
     * For example, if the item was shown at 1000, now 1200 gives 200 and the item is not ready,
     * while now 1300 gives 300 and it is ready.
     */
    public boolean isReadyAt(long now) {//时间从显示开始
        long mSaveId = now - shownTime;
        return mSaveId <=0 ||  mSaveId >= FrameTimer.THRESHOLD_MS;
    }

    public boolean isExpired() {
        return timer == null || timer.lastTime < shownTime;
    }
}
