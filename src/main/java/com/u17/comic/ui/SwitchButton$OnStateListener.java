package com.u17.comic.ui;

public interface SwitchButton$OnStateListener {
	
	/**
	 * stateRight is true after moving to the right side, and false after moving back to the left.
	 */
	void onStateChange(boolean stateRight);
}
