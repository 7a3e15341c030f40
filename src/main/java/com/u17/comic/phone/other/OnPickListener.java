/*
 * Callback receiving a picked image and its position, returning a boolean result.
 */
package com.u17.comic.phone.other;

import com.u17.comic.phone.models.SingleImageModel;

public interface OnPickListener {
    public boolean onPick(int position, SingleImageModel image);
}
