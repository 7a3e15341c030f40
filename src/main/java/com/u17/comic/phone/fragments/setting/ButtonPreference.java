/*
 * A settings row that uses the item_setting_button layout and otherwise keeps the behaviour
 * Preference gives it. Its click and bind overrides only call through to the parent class.
 */
package com.u17.comic.phone.fragments.setting;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;

/**
 * 用途：带按钮的设置项
 */

public class ButtonPreference extends Preference {
    private TextView labelView;

    public ButtonPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.item_setting_button);
    }

    /**
     * Passing 0 as defStyleAttr means no theme default style attribute is applied. Only the given
     * attrs are used.
     */
    public ButtonPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonPreference(Context context) {
        super(context);
        setLayoutResource(R.layout.item_setting_button);
    }

    @Override
    protected void onClick() {
        super.onClick();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
    }
}
