/*
 * Records each time passed to tick and returns the gap from the previous one, which starts from 0;
 * advance ticks at lastTime plus an offset.
 */
package com.u17.phone.read.core.tucao;

public class FrameTimer {
    private static final String TAG = "w";

    public static final int PERIOD_MS = 1000;
    public static final int THRESHOLD_MS = 300;


    public long lastTime;
    private long delta;

    public long tick(long time) {
        delta = time - lastTime;
        lastTime = time;
        return delta;
    }

    public long advance(long offset) {
        return tick(lastTime + offset);
    }

    public long getDelta() {
        return delta;
    }

}
