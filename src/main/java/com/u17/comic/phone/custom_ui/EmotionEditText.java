/*
 * Edit text for comments that hold emotion codes of the form [f followed by digits]. It enforces a
 * 600-character limit when a code is inserted and deletes a whole code with one backspace.
 * Backspace handling runs first from dispatchKeyEvent. onKey, which is registered after inflation,
 * reaches the same check only through super.dispatchKeyEvent, so only when the first pass did not
 * consume the event.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.u17.comic.phone.models.EmotionEntity;
import com.u17.utils.DensityUtils;

public class EmotionEditText extends AppCompatEditText implements View.OnKeyListener {

    public static final int MAX_LENGTH = 600;//最大字符长度

    private String pendingText;
    private int emojiSize;

    public EmotionEditText(Context context) {
        super(context);
    }

    public EmotionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmotionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        emojiSize = DensityUtils.dip2px(getContext(), 20.0f);
        setOnKeyListener(this);
    }

    /**
     * 将表情添加到文本对话框中
     *
     * @param emotion 要插入的表情
     */
    public void insertEmotion(EmotionEntity emotion) {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        pendingText = emotion.getCode();
        Editable editor = getText();
        // With a selection, the code replaces it, so the new length is the old length minus the
        // selection plus the code; e.g. 598 chars with 2 selected and a 4-char code gives 600,
        // which is still allowed.
        if (start != end) {
            //有选择过文字
            if (getText().length() - (end - start) + emotion.getCode().length() > MAX_LENGTH) {
                return;
            }
            editor.replace(start, end, emotion.getCode());
        } else {
            //不能超过最大长度
            if (start > MAX_LENGTH || emotion.getCode().length() + start > MAX_LENGTH) {
                return;
            }
            //没有选择过文字
            editor.insert(start, emotion.getCode());
        }
        pendingText = null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 删除了光标前的表情时，不再往下分发事件
        if (handleBackspace(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 将光标前面的表情一次性删除
     *
     * @param event 按键事件
     * @return 是否删除了表情
     */
    private boolean handleBackspace(KeyEvent event) {
        boolean eventConsumed = false;

        Editable text = getText();
        // 获得当前的字符串
        String content = text.toString();

        int start = getSelectionStart();
        int end = getSelectionEnd();

        // Only a key-down of delete with a collapsed cursor is handled here; with a selection, the
        // normal delete removes the selected text.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                && start == end) {
            // 记录住当前光标前的字符
            String keyContentString = content.substring(0, start);
            if (isEmotionTag(keyContentString)) {
                eventConsumed = true;
                int emoLastIndex = -1;
                // Walks back to the last '[' before the cursor, which opens the trailing code the
                // regex has just matched.
                for (int i = keyContentString.length() - 1; i >= 0; i--) {
                    if (keyContentString.charAt(i) == '[') {
                        emoLastIndex = i;
                        break;
                    }
                }
                if (emoLastIndex == -1) {
                    return false;
                }
                // 删除多余的部分
                text.delete(emoLastIndex, start);
                setText(text);
                // E.g. "ab[f12]" with the cursor at 7 deletes 2..7, leaving "ab" with the cursor
                // at 2.
                setSelection(start >= text.length() ? text.length() : emoLastIndex);
                eventConsumed = true;
            }
        }
        return eventConsumed;
    }

    /**
     * 判断是否以表情结尾
     *
     * @param tag 光标前的文本
     * @return 是否以表情结尾
     */
    private boolean isEmotionTag(String tag) {
        // matches requires the whole prefix to fit the pattern, so the text must end exactly in
        // '[f', digits and ']'; "[f12]x" does not match.
        return tag.matches(".*\\[f[0-9]+]");
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return handleBackspace(event);

    }
}
