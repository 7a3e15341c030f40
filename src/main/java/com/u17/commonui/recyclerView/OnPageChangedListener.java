/*
 * Single callback interface that receives a page number as an int.
 */
package com.u17.commonui.recyclerView;

public interface OnPageChangedListener {
    void onPageChanged(int page);
}
