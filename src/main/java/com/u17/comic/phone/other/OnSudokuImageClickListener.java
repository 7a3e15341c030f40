/*
 * Callback receiving the full image list and the clicked image's index.
 */
package com.u17.comic.phone.other;

import com.u17.comic.phone.models.SingleImageModel;

import java.util.List;

public interface OnSudokuImageClickListener {
    void onImageClick(List<SingleImageModel> images,int index);
}
