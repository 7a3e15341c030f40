/*
 * Creates a TextView for a dynamic layout, inflated from layoutRes when useInflate is set or built
 * in code, and defines TextConfig for the text size, text color and background.
 */
package com.u17.comic.phone.community.viewcreator;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;

/**
 * 给定配置 动态生成 Text
 *
 */
public class TextCreator extends ViewCreator {

    public TextCreator(Context context) {
        super(context);
    }

    public TextView createTextView(int margin) {
        return inflateOrCreate(margin);
    }

    @Override
    public Object createView(int viewType) {
        // The viewType argument is treated as a margin code.
        return createTextView(viewType);
    }

    /**
     * An inflated root is used only if it is a TextView, otherwise one built in code takes its
     * place; with layoutRes still 0 and inflating on, null is returned.
     */
    private TextView inflateOrCreate(int margin) {
        TextView textView = null;
        if (useInflate) {
            if (layoutRes != NO_MARGIN) {
                if (inflater == null) {
                    inflater = LayoutInflater.from(context);
                }
                View view = inflater.inflate(layoutRes, null);
                assert view != null;
                textView = view instanceof TextView ? (TextView) view : createPlainTextView(margin);
            }
        } else {
            textView = createPlainTextView(margin);
        }
        return textView;
    }

    private TextView createPlainTextView(int margin) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams layoutParams;
        // NO_MARGIN gives full-width, wrap-content params with zero margins; other codes go
        // through createMarginParams, and a code outside its cases leaves the params unset.
        if (margin == NO_MARGIN) {
            layoutParams = createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(layoutParams);
        } else {
            layoutParams = createMarginParams(margin);
            if (layoutParams != null) {
                textView.setLayoutParams(layoutParams);
            }
        }
        return textView;
    }

    public static class TextConfig extends ViewCreatorConfig {

        /**
         * Defaults to 14 until withTextSize changes it.
         */
        private int textSize = 14;
        @ColorRes
        private int textColor = R.color.colorTitle;
        @ColorRes
        private int backgroundColor = R.color.white;

        /**
         * Unlike the other configs, the type comes from the caller.
         */
        public TextConfig(ViewCreatorType type, String text, int sortOrder) {
            super(type, text, sortOrder);
        }

        public TextConfig withTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public TextConfig withTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public TextConfig withBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public int getTextSize() {
            return textSize;
        }

        public int getTextColor() {
            return textColor;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }
    }
}
