/*
 * A SwitchPreference that adds only the inverted setDisabled helper. Its three constructors pass
 * straight to the parent, so XML and code creation behave as for SwitchPreference.
 */
package com.u17.comic.phone.fragments.setting;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

/**
 * 用途：开关设置项，选中状态保存在设置的SharedPreferences中
 */

public class TogglePreference extends SwitchPreference {

    public TogglePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TogglePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TogglePreference(Context context) {
        super(context);
    }

    /**
     * 置灰开关：不可点击，选中状态不变
     */
    public void setDisabled(boolean disabled) {
        setEnabled(!disabled);
    }
}
