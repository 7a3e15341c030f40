/*
 * Deletes one step backward in the InputWidget's edit text by dispatching a delete key down event
 * and then an up event. The text field then applies its own delete handling to the character or
 * emotion before the cursor.
 */
package com.u17.phone.ui.widget;

import android.view.KeyEvent;
import android.view.View;

/**
 * 表情页的删除键：删掉光标前的一个字或表情（同软键盘的删除键）
 */
class DeleteEmotionListener implements View.OnClickListener {

    private final InputWidget widget;

    DeleteEmotionListener(InputWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View v) {
        widget.contentEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        widget.contentEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }
}
