/*
 * Builds an EmotionEditText either by inflating the creator's layoutRes or by constructing one in
 * code, and defines EditTextConfig, a chained builder for the field's hint, colors, input type,
 * length and line limits. useInflate chooses the path, and the int passed to createView is used as
 * the margin code for a field built in code.
 */
package com.u17.comic.phone.community.viewcreator;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.u17.comic.phone.R;
import com.u17.commonui.emojiInput.EmotionEditText;

/**
 * 创建一个EditText
 */

public class EditTextCreator extends ViewCreator {


    public EditTextCreator(Context context) {
        super(context);
    }

    public EmotionEditText createEditText(int margin) {
        return inflateOrCreate(margin);
    }

    @Override
    public Object createView(int type) {
        return createEditText(type);
    }

    /**
     * With useInflate on, the layout is inflated and its root is used if it is an EditText,
     * otherwise a field built in code takes its place. If layoutRes is still 0, nothing is
     * inflated and null is returned. An inflated root keeps its own layout params; margin params
     * are set only on a field built in code.
     */
    private EmotionEditText inflateOrCreate(int margin) {
        EmotionEditText editText = null;
        if (useInflate) {
            if (layoutRes != NO_MARGIN) {
                if (inflater == null) {
                    inflater = LayoutInflater.from(context);
                }
                View view = inflater.inflate(layoutRes, null);
                assert view != null;
                editText = view instanceof EditText ? (EmotionEditText) view : createPlainEditText(margin);
            }
        } else {
            editText = createPlainEditText(margin);
        }
        return editText;
    }

    private EmotionEditText createPlainEditText(int margin) {
        EmotionEditText editText = new EmotionEditText(context);
        // createMarginParams returns null for a code outside its five cases, in which case no
        // layout params are set.
        LinearLayout.LayoutParams layoutParams = createMarginParams(margin);
        if (layoutParams != null) {
            editText.setLayoutParams(layoutParams);
        }
        return editText;
    }

    public static class EditTextConfig extends ViewCreatorConfig {

        /**
         * The two values, 1 and 2, are distinct bits; multi-line is the default input type.
         */
        public static final int INPUT_TYPE_SINGLE = 1;
        public static final int INPUT_TYPE_MULTI = 1 << 1;


        private String hint;
        private int inputType = INPUT_TYPE_MULTI;
        /**
         * The color fields hold color resource ids, not ARGB values.
         */
        @ColorRes
        private int hintColor = R.color.color_999999;
        @ColorRes
        private int textColor = R.color.colorTitle;
        @ColorRes
        private int backgroundColor = R.color.white;
        /**
         * maxLength and maxLines stay 0 until their with methods set them.
         */
        private int maxLength;
        private int maxLines;


        public EditTextConfig() {
            // Starts with type EDITTEXT, empty text and sort order 0.
            super(ViewCreatorType.EDITTEXT, "", 0);
        }

        /**
         * Each with method returns this so settings can be chained in one expression.
         */
        public EditTextConfig withTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public EditTextConfig withInputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        public EditTextConfig withBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public EditTextConfig withHintColor(int hintColor) {
            this.hintColor = hintColor;
            return this;
        }

        public EditTextConfig withHint(String hint) {
            this.hint = hint;
            return this;
        }

        public EditTextConfig withMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        /**
         * The view is then inflated from this layout, whose root must be an EmotionEditText.
         */
        public EditTextConfig withLayout(int layoutRes) {
            // This sets the config's own fields; the creator inflates from its own layoutRes, set
            // through setLayoutRes.
            this.useLayout = true;
            this.layoutRes = layoutRes;
            return this;
        }

        public EditTextConfig withText(String text) {
            this.text = text;
            return this;
        }

        public EditTextConfig withMaxLines(int maxLines) {
            this.maxLines = maxLines;
            return this;
        }

        public int getMaxLines() {
            return maxLines;
        }

        public int getInputType() {
            return inputType;
        }

        public int getHintColor() {
            return hintColor;
        }

        public int getTextColor() {
            return textColor;
        }

        public String getHint() {
            return hint;
        }

        public int getMaxLength() {
            return maxLength;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }
    }
}
