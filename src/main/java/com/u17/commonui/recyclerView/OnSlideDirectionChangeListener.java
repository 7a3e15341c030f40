/*
 * Single callback that receives the new slide direction as a plain int.
 */
package com.u17.commonui.recyclerView;

public interface OnSlideDirectionChangeListener {
    /**
     * 滑动方向改变
     */
    void onSlideDirectionChanged(int slideDirection);
}
