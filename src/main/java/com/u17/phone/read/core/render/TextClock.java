/*
 * A text view that shows the current time as hour and minutes and refreshes once per second while
 * attached to a window. Attaching starts a tick on a new Handler that reschedules itself.
 * Detaching sets a flag and removes any pending tick.
 */
package com.u17.phone.read.core.render;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

public class TextClock extends TextView {
	String format;
	Calendar calendar;
    private Runnable tickRunnable;
    private Handler handler;
    private boolean detached = false;
    
    public TextClock(Context context) {
        super(context);
        initClock();
    }

    public TextClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClock();
    }

    public TextClock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClock();
    }
    private void initClock(){
    	// Hour of day followed by two-digit minutes, e.g. 9:05.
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
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                // Stops a tick that was already dispatched when the view detached, ending the
                // chain.
                if (detached) {
                    return;
                }
                calendar.setTimeInMillis(System.currentTimeMillis());
                TextClock.this.setText(DateFormat.format(format, calendar));
                long now = SystemClock.uptimeMillis();
                // Aligns the next tick to the next whole second of uptime: a now of 12345 gives
                // 13000, and 13000 gives 14000.
                long next = now + (1000L - now % 1000L);
                handler.postAtTime(tickRunnable, next);
            }
        };
        // Runs the first tick at once so the text is set as soon as the view attaches.
        tickRunnable.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        handler.removeCallbacks(tickRunnable);
    }
}
