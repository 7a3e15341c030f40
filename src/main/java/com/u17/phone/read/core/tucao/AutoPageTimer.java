/*
 * Turns pages automatically for one page type, driven by game-time ticks from outside, and reports
 * each step to a PageListener. setup arms the timer. The first matching onTick starts it and
 * reports the first page. Each later tick turns one page once five seconds of unpaused time have
 * passed since the last turn, and play ends after the last page. pausedTime holds the time of the
 * last turn, and resume moves it forward by the length of the pause so paused time is not counted.
 */
package com.u17.phone.read.core.tucao;

import com.u17.utils.LogUtils;

import java.util.concurrent.TimeUnit;

public class AutoPageTimer extends AutoPlayBase {
    public long pausedTime = 0;
    /**
     * Counts the turns onTick has made since the last setup or cancel; the first page reported
     * through onPageStarted is not counted.
     */
    public int pageTurns = 0;
    private static String TAG = AutoPageTimer.class.getCanonicalName();
    private static final boolean DEBUG = LogUtils.DEBUG;

    @Override
    public void setup(int startFrom, int countPages, int pageType) {
        super.setup(startFrom, countPages, pageType);
        pageTurns = 0;
    }

    @Override
    public void resume(long timeStamp) {
        if (paused) {
            // Example: last turn at 1000, pause at 3000, resume at 10000 gives an offset of 7000,
            // so pausedTime becomes 8000 and the next turn comes at 13000, three seconds after
            // resuming, just as it would have come at 6000 with no pause.
            long timeOffset = timeStamp - pauseTime;
            pausedTime += timeOffset;
            lastTick += timeOffset;
            if (DEBUG) {
                LogUtils.log(TAG, "offsetMills:" + timeOffset);
            }
        }
        super.resume(timeStamp);
    }

    @Override
    public void cancel() {
        super.cancel();

        pageTurns = 0;
    }

    @Override
    public void onTick(long gameTime, int pageType) {
        // Ticks for another page type, and ticks while paused, cancelled or not set up, change
        // nothing, not even lastTick.
        if (pageId != pageType || paused || cancelled || pageId == -1) {
            return;
        }

        if (!started) {
            started = true;
            lastTick = startTime = pausedTime = gameTime;
            currentPage = startPage;

            // This condition is the same as startPage <= pageCount. Example with pageCount 5:
            // startPage 3 reports page 4, startPage 5 reports 6, and startPage 7 also reports 6,
            // which is the end marker pageCount + 1.
            if (pageCount - startPage + 1 >= 1) {
                currentPage++;
            } else {
                currentPage = pageCount + 1;
            }

            if (currentPage >= pageCount + 1) {
                currentPage = pageCount + 1;
            }

            if (listener != null) {
                listener.onPageStarted(pageType, currentPage);
            }
        }

        if (!started || finished) {
            return;
        }

        if (gameTime - pausedTime >= TimeUnit.SECONDS.toMillis(5)) {
            if (currentPage >= pageCount + 1) {
                if (listener != null) {
                    // finished is set only when a listener is present; without one the timer stays
                    // on the end marker and returns here on every later tick.
                    finished = true;
                    listener.onAutoPlayEnd(pageType);
                }
                return;
            }
            currentPage++;
            pageTurns++;
            if (listener != null) {
                listener.onPageChanged(pageType, currentPage);
            }
            // The interval for the next turn is measured from this tick.
            pausedTime = gameTime;
        }
        lastTick = gameTime;
    }
}
