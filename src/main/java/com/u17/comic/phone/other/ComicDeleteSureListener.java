/*
 * Callback interface invoked with the position whose deletion was confirmed.
 */
package com.u17.comic.phone.other;

public interface ComicDeleteSureListener {
	void onDeleteSure(int position);
}
