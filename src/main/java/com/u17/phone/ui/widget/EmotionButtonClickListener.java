/*
 * Switches the InputWidget's emotion pages between the two built-in sets and this comic's
 * exclusive set when a category button is clicked. The button of the chosen built-in category is
 * disabled so it cannot be clicked again.
 */
package com.u17.phone.ui.widget;

import android.view.View;
import android.widget.Button;

import com.u17.phone.ui.fragment.comment.emotion.EmotionConfig;

/**
 * 表情分类按钮：切换到妖气娘、天星表情或本漫画的专属表情；当前分类的按钮不可再点
 */
class EmotionButtonClickListener implements View.OnClickListener {

    private final InputWidget widget;
    private final Button button;

    EmotionButtonClickListener(InputWidget widget, Button button) {
        this.widget = widget;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        if (button == widget.vipEmotionButton) {
            // 专属表情换上后 setupEmotionPagesFromList 会让专属按钮不可点
            widget.emotionYaoqiniangButton.setEnabled(true);
            widget.tianxingButton.setEnabled(true);
            // For the exclusive set, only the other two buttons are re-enabled and loadEmotions
            // takes over.
            widget.loadEmotions(widget.comicId, true);
            return;
        }
        widget.emotionYaoqiniangButton.setEnabled(true);
        widget.tianxingButton.setEnabled(true);
        widget.vipEmotionButton.setEnabled(true);
        button.setEnabled(false);
        // The tianxing button picks EXTRA_EMOTIONS, and any other built-in button falls through to
        // DEFAULT_EMOTIONS.
        widget.setupEmotionPages(button == widget.tianxingButton ? EmotionConfig.EXTRA_EMOTIONS
                : EmotionConfig.DEFAULT_EMOTIONS);
    }
}
