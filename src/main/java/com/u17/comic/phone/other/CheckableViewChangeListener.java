/*
 * Callback interface reporting that the view at a given position changed.
 */
package com.u17.comic.phone.other;

public interface CheckableViewChangeListener {
	void onViewChanged(int position);
}
