/*
 * Gives the custom-face page a delete key that behaves identically to the one on the emotion page.
 */
package com.u17.phone.ui.widget;

/**
 * 专属表情页的删除键：与内置表情页相同
 */
class DeleteFaceListener extends DeleteEmotionListener {

    DeleteFaceListener(InputWidget widget) {
        super(widget);
    }
}
