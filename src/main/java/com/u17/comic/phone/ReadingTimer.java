/*
 * Counts seconds on a java.util.Timer thread from setStartTime on. While running is true, each
 * count posts message 1 to a Handler, which calls onTick on every registered listener with the
 * start time, the count and that listener's comic. stop cancels the timer, clears the listeners
 * and drops the Handler.
 */
package com.u17.comic.phone;

import android.os.Handler;
import android.os.Message;

import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.commonDivided.CommonDividedItem_Comic;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ReadingTimer {
	private long startTime;
	/**
	 * Never reset, so calling setStartTime again continues from the previous count.
	 */
	private long elapsedSeconds;
	private Timer timer;
	private TimerTask timerTask;

	private Map<TimerListener, CommonDividedItem_Comic> listeners = new HashMap<TimerListener, CommonDividedItem_Comic>();
	/**
	 * Read on the timer thread: while it is false, seconds still count but no ticks reach
	 * listeners.
	 */
	public boolean running;

	public void setStartTime(long startTime) {
		this.startTime = startTime;
		startTimer();
	}

	public interface TimerListener {
		void onTick(long startTime, long elapsedSeconds, CommonDividedItem_Comic comic);
	}

	public void register(TimerListener listener, CommonDividedItem_Comic comic) {
		if (listener != null) {
			listeners.put(listener, comic);
		}
	}

	public void unregister(TimerListener listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}

	/**
	 * Bound to the Looper of the thread that constructs this object, so onTick runs on that
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (CommonUtil.isEmptyMap(listeners)) {
					return;
				} else {
					for (TimerListener listener : listeners.keySet()) {
						listener.onTick(startTime, elapsedSeconds, listeners.get(listener));
					}
				}
				break;
			}
		}
	};

	/**
	 * Cancels any earlier timer, then runs the task at once and every 1000 ms, so the count reads
	 * 1, 2, 3 at about 0, 1 and 2 seconds.
	 */
	private void startTimer() {
		if (timer != null && timerTask != null) {
			timer.cancel();
			timerTask.cancel();
		}

		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				elapsedSeconds ++;
				if(running){
					handler.sendEmptyMessage(1);
				}
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}

	public void stop() {
		if (timer != null) {
			timer.cancel();
		}
		if (timerTask != null) {
			timerTask.cancel();
		}

		if (listeners != null) {
			listeners.clear();
		}

		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

}
