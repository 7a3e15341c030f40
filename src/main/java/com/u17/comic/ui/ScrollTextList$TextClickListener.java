package com.u17.comic.ui;

import android.view.View;

public interface ScrollTextList$TextClickListener {

	/**
	 * Receives the tapped row view and the text it shows.
	 */
	void onClick(View v, String text);
}
