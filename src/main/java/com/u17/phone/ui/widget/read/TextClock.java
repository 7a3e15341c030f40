package com.u17.phone.ui.widget.read;

import android.content.Context;
import android.os.Handler;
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
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		detached = false;
		super.onAttachedToWindow();
		handler = new Handler();
		tickRunnable = new ClockTicker(this);
		tickRunnable.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detached = true;
	}

}
