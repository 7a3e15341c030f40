package com.u17.phone.ui.fragment.comment.emotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import com.u17.comic.phone.other.U17Emotion;
import com.u17.loader.ImageLoadHelper;

import java.util.regex.Matcher;

/**
 * Shows emoticon codes such as "[f57]" in a text as their pictures (the app's emoticon set, as the
 * current comment views do); the text's other spans are kept, codes without a picture stay text.
 */
public class EmotionParser {

    private static EmotionParser instance;

    public static synchronized EmotionParser getInstance() {
        if (instance == null) {
            instance = new EmotionParser();
        }
        return instance;
    }

    public SpannableStringBuilder parse(Context context, CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22,
                context.getResources().getDisplayMetrics());
        Matcher m = U17Emotion.EMOTION_PATTERN.matcher(builder);
        while (m.find()) {
            Bitmap bitmap = ImageLoadHelper.getInstance().loadBitmap(m.group(), size, size);
            if (bitmap != null) {
                builder.setSpan(new ImageSpan(context, bitmap, DynamicDrawableSpan.ALIGN_BOTTOM),
                        m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }
}
