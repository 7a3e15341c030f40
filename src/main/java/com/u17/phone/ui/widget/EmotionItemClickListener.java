/*
 * Inserts the built-in emotion tapped in the grid into the InputWidget's edit text, with
 * EmotionParser turning its code into displayable text. FaceItemClickListener reuses the static
 * insert method.
 */
package com.u17.phone.ui.widget;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;

import com.u17.phone.ui.adapter.EmotionGridAdapter;
import com.u17.phone.ui.fragment.comment.emotion.EmotionParser;

/**
 * 点击内置表情：在光标处插入表情文字（显示为图片）
 */
class EmotionItemClickListener implements AdapterView.OnItemClickListener {

    private final InputWidget widget;
    private final EmotionGridAdapter adapter;

    EmotionItemClickListener(InputWidget widget, EmotionGridAdapter adapter) {
        this.widget = widget;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        insert(widget, EmotionParser.getInstance().parse(widget.getContext(), adapter.getCode(position)));
    }

    /** 在输入框的光标处（有选中时替换选中）插入 text */
    static void insert(InputWidget widget, CharSequence text) {
        Editable editable = widget.contentEdit.getText();
        // The selection ends can come in either order and are -1 when there is no cursor, so min
        // and max order them and clamp them at 0. A selection from 5 to 2 replaces characters 2 to
        // 5, and a caret at 4 inserts at 4.
        int start = Math.max(0, Math.min(widget.contentEdit.getSelectionStart(), widget.contentEdit.getSelectionEnd()));
        int end = Math.max(0, Math.max(widget.contentEdit.getSelectionStart(), widget.contentEdit.getSelectionEnd()));
        editable.replace(start, end, text);
    }
}
