/*
 * Blocks drag scrolling on exclusive-face grids in the same way EmotionTouchListener does.
 */
package com.u17.phone.ui.widget;

/**
 * 专属表情格子：与内置表情格子相同，不上下滚动
 */
class FaceTouchListener extends EmotionTouchListener {

    FaceTouchListener(InputWidget widget) {
        super(widget);
    }
}
