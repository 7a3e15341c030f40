/*
 * Steps an auto-play sequence one page every 600 ms, driven by onTick calls that carry the
 * selected page id. The first tick that passes the guards starts the run at page 0 and reports
 * onPageStarted. Each later due tick advances currentPage until it reaches pageCount, and the next
 * due tick after that marks the run finished and reports onAutoPlayEnd.
 */
package com.u17.phone.read.core.tucao;

public class TucaoFrameAnimator extends AutoPlayBase {

    public long lastTime = 0;
    public static final int FRAME_INTERVAL = 600;

    @Override
    public void resume(long time) {
        if (paused) {
            long interval = time - pauseTime;
            lastTime += interval;
        }
        super.resume(time);
    }

    @Override
    public void onTick(long currentTime, int selectedPageId) {
        if (this.pageId != selectedPageId) {
            return;
        }
        // Ticks for another page, or with currentPage outside startPage..pageCount, do nothing.
        if (this.currentPage < this.startPage || this.currentPage > pageCount) {
            return;
        }
        if (!started) {
            started = true;
            lastTick = currentTime;
            startTime = currentTime;
            currentPage = 0;
            lastTime = currentTime;
            if (listener != null) {
                listener.onPageStarted(pageId, currentPage);
            }
        }
        if (started && !finished) {
            if (currentTime - lastTime >= FRAME_INTERVAL) { //动画的每帧播放之前需要间隔一定的时间
                // With no listener the page counter never moves, because advancing happens only
                // inside this branch.
                if (listener != null) {  //通知一下更新UI吧
                    if (currentPage >= pageCount) {
                        finished = true;
                        listener.onAutoPlayEnd(pageId);
                    } else {
                        currentPage++;
                        lastTime = currentTime;
                        listener.onPageChanged(pageId, currentPage);
                    }
                }
            }
        }
    }
}
