/*
 * Reports picture unsealing: percent progress, then the unsealed SealPictureEntity, each with a
 * `vertical` int.
 */
package com.u17.commonui.callback;

import com.u17.loader.entitys.comic.SealPictureEntity;

public interface UnsealPictureListener {
    void onPictureUnsealed(int vertical, SealPictureEntity sealPictureEntity);
    void onUnsealProgress(int vertical, int percent);
}
