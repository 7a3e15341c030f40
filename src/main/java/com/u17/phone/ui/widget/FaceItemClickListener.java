/*
 * Inserts a tapped exclusive face into the InputWidget's edit text as its face string, drawn
 * through an ImageSpan with the icon file stored on the device. It reuses
 * EmotionItemClickListener.insert for cursor and selection handling.
 */
package com.u17.phone.ui.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

import com.u17.phone.model.Emotion;
import com.u17.phone.ui.adapter.EmotionFaceGridAdapter;

/**
 * 点击专属表情：在光标处插入表情文字，显示为下载到本地的图标
 */
class FaceItemClickListener implements AdapterView.OnItemClickListener {

    private final InputWidget widget;
    private final EmotionFaceGridAdapter adapter;

    FaceItemClickListener(InputWidget widget, EmotionFaceGridAdapter adapter) {
        this.widget = widget;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Emotion emotion = adapter.getItem(position);
        SpannableString text = new SpannableString(emotion.getFaceStr());
        Bitmap bitmap = BitmapFactory.decodeFile(EmotionFaceGridAdapter.getIconFile(emotion).getAbsolutePath());
        // If the icon file cannot be decoded, the face string is inserted as plain text instead.
        if (bitmap != null) {
            // The span covers the whole string so the text is shown as one image.
            text.setSpan(new ImageSpan(widget.getContext(), bitmap, DynamicDrawableSpan.ALIGN_BOTTOM), 0,
                    text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        EmotionItemClickListener.insert(widget, text);
    }
}
