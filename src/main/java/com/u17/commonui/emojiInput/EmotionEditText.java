/*
 * Turns emotion codes in typed text into inline images and deletes a whole code with one
 * backspace. insertEmotion writes an item's url code into the text at the cursor, or over the
 * selection. onTextChanged then scans only the changed range with EmojiManager.EMOJI_PATTERN and
 * attaches an ImageSpan for each match, using a bitmap from EmoticonBitmapCache. dispatchKeyEvent
 * and the OnKeyListener both route to handleDeleteKey. emojiSize and the key listener are set only
 * in onFinishInflate, so an instance built in code keeps emojiSize at 0.
 */
package com.u17.commonui.emojiInput;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.u17.loader.EmoticonBitmapCache;
import com.u17.utils.DensityUtils;

import java.util.regex.Matcher;

public class EmotionEditText extends AppCompatEditText implements View.OnKeyListener {
    /**
     * Character cap enforced only by insertEmotion; ordinary typing is not checked against it
     * here.
     */
    public static final int MAX_LENGTH = 600;
    private int emojiSize;
    private String pendingEmotionCode;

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
        // Square edge, in pixels, that every emotion bitmap is scaled to in onTextChanged.
        emojiSize = DensityUtils.dpToPx(getContext(), 28f);
        setOnKeyListener(this);
    }

    public void insertEmotion(EmojiItem emotionEntity) {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        pendingEmotionCode = emotionEntity.getUrl();
        // An item with no url is appended as text at the end of the field rather than at the
        // cursor, and skips the length check.
        if (TextUtils.isEmpty(pendingEmotionCode)) {
            append(emotionEntity.getText());
            return;
        }
        Editable editable = getText();
        if (start != end) {
            int beDeceteedLength = end - start;
            // Length after the replace, for example 595 chars with 10 selected and a 5-char code
            // gives 595 - 10 + 5 = 590, which is within 600 and so is written.
            int needReplacedLength = (getText().length() - beDeceteedLength) + emotionEntity.getUrl().length();
            if (needReplacedLength > MAX_LENGTH) {
                return;
            }
            editable.replace(start, end, emotionEntity.getUrl());
        } else {
            // With a collapsed cursor only the cursor position plus the code length is tested,
            // e.g. cursor 598 and a 5-char code gives 603 and is rejected.
            if (start > MAX_LENGTH || emotionEntity.getUrl().length() + start > MAX_LENGTH) {
                return;
            }
            editable.insert(start, emotionEntity.getUrl());
        }
        // Cleared only on a successful write; rejected inserts leave the code in place.
        pendingEmotionCode = null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A delete consumed by handleDeleteKey never reaches the default handling.
        return handleDeleteKey(event) || super.dispatchKeyEvent(event);
    }

    /**
     * Acts only on key down, with a collapsed cursor directly after a tag. It deletes back to the
     * nearest '[' and returns true to consume the key.
     */
    private boolean handleDeleteKey(KeyEvent event) {
        Editable editable = getText();
        String text = editable.toString();
        int start = getSelectionStart();
        int end = getSelectionEnd();
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                && start == end) {
            // The text before the cursor must end in a full tag, so a backspace in the middle of
            // or after a partial tag falls through to a normal one-character delete.
            if (isEmotionTag(text.substring(0, start))) {
                // find the '[' that opens the emotion tag right before the cursor
                int lastLyrics = -1;
                for (int i = text.substring(0, start).length() - 1; i >= 0; i--) {
                    if (text.charAt(i) == '[') {
                        lastLyrics = i;
                        break;
                    }
                }
                if (lastLyrics == -1) {
                    return false;
                }
                editable.delete(lastLyrics, start);
                // setText fires onTextChanged over the whole remaining text, so spans for the
                // surviving codes are rebuilt.
                setText(editable);
                // When the tag ended the text, e.g. "ab[f3]" with the cursor at 6, deleting 2..6
                // leaves length 2 and the cursor goes to the end; otherwise it goes to the tag's
                // old start.
                setSelection(start >= editable.length() ? editable.length() : lastLyrics);
                return true;
            }

        }
        return false;
    }

    /**
     * Matches any prefix ending in '[' 'f' one or more digits ']', e.g. "hi[f12]" matches but
     * "hi[f]" and "hi[f12] " do not.
     */
    private boolean isEmotionTag(String input) {
        return input.matches(".*\\[f[0-9]+\\]");
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return handleDeleteKey(event);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // The cast assumes the editable backing is a SpannableStringBuilder. Matcher offsets are
        // relative to the changed slice, so start is added back when setting the span; a code with
        // no cached bitmap stays plain text.
        SpannableStringBuilder builder = (SpannableStringBuilder) text;
        CharSequence charSequence = builder.subSequence(start, lengthAfter + start);
        Matcher matcher = EmojiManager.EMOJI_PATTERN.matcher(charSequence);
        while (matcher.find()) {
            int indexStart = matcher.start();
            int indexEnd = matcher.end();
            String emoticonCode = matcher.group();
            Bitmap bitmap = EmoticonBitmapCache.getInstance().loadScaledBitmap(emoticonCode, emojiSize, emojiSize);
            if (bitmap != null) {
                ImageSpan imageSpan = new ImageSpan(getContext(), bitmap, ImageSpan.ALIGN_BOTTOM);
                builder.setSpan(imageSpan, start + indexStart, start + indexEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
