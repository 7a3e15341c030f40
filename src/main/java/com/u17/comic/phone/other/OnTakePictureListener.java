/*
 * Callback interface with one no-argument method signalling a take-picture request.
 */
package com.u17.comic.phone.other;

public interface OnTakePictureListener {
    public void onTakePicture();
}
