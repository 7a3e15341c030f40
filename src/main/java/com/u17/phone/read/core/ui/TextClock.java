/*
 * Shows the current time as text and refreshes it on each whole second of uptime while attached to
 * a window. Attaching creates a Handler and a tick runnable. The runnable sets the text from the
 * calendar in the k:mm pattern and then reposts itself. Detaching sets the detached flag and
 * removes the pending tick.
 */
package com.u17.phone.read.core.ui;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

public class TextClock extends TextView{

    Calendar calendar;
    String format;
    private boolean detached = false;
    private Handler handler;
    private Runnable tickRunnable;

    public TextClock(Context context) {
        super(context);
        initialize();
    }

    public TextClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TextClock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        // k is the hour of the day from 1 to 24, so five minutes past midnight shows as 24:05
        // rather than 0:05.
        format = "k:mm";

        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        detached = false;
        super.onAttachedToWindow();
        handler = new Handler();

        /**
         * requests a tick on the next hard-second boundary
         */
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                // Detaching removes the pending tick and sets the flag. A tick that still runs
                // ends here without reposting.
                if (detached) {
                    return; // Exit without posting; no more updates
                }

                calendar.setTimeInMillis(System.currentTimeMillis());
                setText(DateFormat.format(format,calendar));

                long now = SystemClock.uptimeMillis();
                // Rounds up to the next whole second: now 12345 gives 13000, and now 13000 gives
                // 14000, so a tick never reposts for the same instant.
                long next = now + (1000 - now % 1000);
                handler.postAtTime(tickRunnable, next);
            }
        };
        // Called once directly so the text is set on attach, before the first scheduled tick.
        tickRunnable.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        handler.removeCallbacks(tickRunnable);
    }
}
