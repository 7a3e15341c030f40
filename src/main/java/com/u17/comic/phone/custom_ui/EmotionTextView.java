/*
 * Shows HTML text with inline emotion images. setRichText turns the HTML into spans and scans the
 * text for tokens that match U17Emotion.EMOTION_PATTERN. Each matched token is covered with an
 * ImageSpan built from a bitmap that ImageLoadHelper loads. setSpannableString binds spans that
 * were already prepared by the caller. Both methods install LinkMovementMethod so links in the
 * text react to taps.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.u17.comic.phone.other.U17Emotion;
import com.u17.loader.ImageLoadHelper;

import java.util.regex.Matcher;

/**
 * 支持html文本与表情的显示
 */
public class EmotionTextView extends TextView {


    public EmotionTextView(Context context) {
        super(context);
    }

    public EmotionTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setRichText(String content) {
        Spanned span;
        // Paint ascent is negative, so negating it gives the text height above the baseline in
        // pixels. Bitmaps are requested at three times this size.
        int replaceSize = (int) -getPaint().ascent();
        span = Html.fromHtml(content);

        // Html.fromHtml returns an immutable Spanned. Copying it into a SpannableString is what
        // allows setSpan below.
        SpannableString spannableString = new SpannableString(span);
        Matcher m = U17Emotion.EMOTION_PATTERN.matcher(spannableString);
        while (m.find()) {
            String tempText = m.group();
            // Only matches longer than three characters are used as bitmap keys. Shorter matches
            // stay as plain text.
            if (tempText.length() > 3) {
                Bitmap bitmap
                        = ImageLoadHelper.getInstance().loadBitmap(tempText, replaceSize * 3, replaceSize * 3);
                // When the bitmap cannot be loaded, the token is left visible as text.
                if (bitmap != null) {
                    spannableString.setSpan(new ImageSpan(getContext(), bitmap, DynamicDrawableSpan.ALIGN_BOTTOM),
                            m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        this.setText(spannableString);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 功能描述：绑定已经处理好的图片
     *
     */
    public void setSpannableString(SpannableString spannableString) {
        if (spannableString != null) {
            setText(spannableString);
        } else {
            // A null argument shows a single space.
            setText(" ");
        }
        setMovementMethod(LinkMovementMethod.getInstance());
    }

}
