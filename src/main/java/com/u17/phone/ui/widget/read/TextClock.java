/*
 * Shows the current time in a TextView and redraws it at each wall-clock minute boundary while the
 * view is attached. Attaching creates a new Handler and ticker and draws the time at once. The
 * ticker then schedules itself again each minute. Detaching removes pending posts and sets a flag
 * the ticker checks, so a tick already in flight also ends the chain.
 */
package com.u17.phone.ui.widget.read;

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

	boolean detached = false;

	Handler handler;

	Runnable tickRunnable;

	public TextClock(Context context) {
		super(context);
		initFormat();
	}

	public TextClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFormat();
	}

	public TextClock(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initFormat();
	}

	private void initFormat() {
		format = "k:mm";
		// The calendar is created once and reused on every tick.
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		detached = false;
		super.onAttachedToWindow();
		// A new Handler and ticker are made on each attach, so re-attaching starts a fresh chain
		// on the attaching thread's looper.
		handler = new Handler();
		tickRunnable = new ClockTicker(this);
		tickRunnable.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detached = true;
		// Removing the callbacks drops the next scheduled tick. The detached flag covers a tick
		// that is already running.
		handler.removeCallbacks(tickRunnable);
	}

	/** 每次走时：按format显示当前时间，并在下一分钟开始时再走一次，脱离窗口后停止 */
	private static class ClockTicker implements Runnable {
		private final TextClock clock;

		ClockTicker(TextClock clock) {
			this.clock = clock;
		}

		@Override
		public void run() {
			// A tick after detach returns without redrawing or scheduling again.
			if (clock.detached) {
				return;
			}
			clock.calendar.setTimeInMillis(System.currentTimeMillis());
			clock.setText(DateFormat.format(clock.format, clock.calendar));
			long now = SystemClock.uptimeMillis();
			// This adds the time left until the next whole minute. If currentTimeMillis % 60000 is
			// 45000, the next tick comes 15000 ms later on the uptime clock that postAtTime uses.
			long next = now + (60000 - System.currentTimeMillis() % 60000);
			clock.handler.postAtTime(clock.tickRunnable, next);
		}
	}
}
