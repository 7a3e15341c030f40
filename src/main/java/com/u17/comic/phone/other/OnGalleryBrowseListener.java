/*
 * Callback interface receiving the position of the gallery item being browsed.
 */
package com.u17.comic.phone.other;

public interface OnGalleryBrowseListener {
    void onBrowse(int position);
}
