package com.u17.comic.ui;

import android.view.View;

public interface SliderButton$OnStateChangeListener {

	/**
	 * Called with the new state, only when it actually changes.
	 */
	public void onStateChange(View v, boolean state);
}
