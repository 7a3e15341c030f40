/*
 * Checks a count-down timer subclass by advancing the main looper's clock with
 * ShadowLooper.idleMainLooper and reading what its callbacks recorded. The tests cover a run that
 * reaches its finish, a pause that holds the time left, and a cancel that stops a restarted run.
 * Recorder keeps every onTick value and counts onFinish calls; each test starts it, idles the
 * looper for a set span and asserts on the finish count.
 */
package com.u17.commonui.countDownView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomCountDownTimerTest {

    /**
     * Keeps the onTick values in call order and counts onFinish, so a test can tell one finish
     * from none or two.
     */
    static class Recorder extends CustomCountDownTimer {
        final List<Long> ticks = new ArrayList<>();
        int finished;

        Recorder(long total, long interval) {
            super(total, interval);
        }

        @Override
        public void onTick(long millis) {
            ticks.add(millis);
        }

        @Override
        public void onFinish() {
            finished++;
        }
    }

    @Test
    public void countsDownToFinish() {
        Recorder timer = new Recorder(3000, 1000);
        timer.start();
        // 3500 ms is past the 3000 ms total, with 500 ms slack so a finish landing just after 3000
        // ms is still counted.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        assertEquals(1, timer.finished);
        assertTrue(!timer.ticks.isEmpty());
    }

    @Test
    public void pauseKeepsRemainingTimeAndCancelStops() {
        Recorder timer = new Recorder(3000, 1000);
        timer.start();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // After 1000 ms of the 3000 ms run about 2000 ms remain; the 5000 ms idle that follows
        // exceeds the whole total, so a finish count of 0 shows the pause held.
        timer.pause();
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(0, timer.finished);
        timer.resume();
        // 2100 ms covers the 2000 ms left at the pause plus 100 ms slack.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals("the 2 s left at the pause run out after resume", 1, timer.finished);
        // A fresh start cancelled at once, then 5000 ms of idling, must leave the finish count at
        // 1.
        timer.start();
        timer.cancel();
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(1, timer.finished);
        // The test body runs on the main looper's thread, the same looper idleMainLooper advances.
        assertEquals(Looper.getMainLooper(), Looper.myLooper());
    }
}
