/*
 * A PreferenceCategory subclass that adds nothing of its own. Its three constructors pass straight
 * to the parent, so it inflates from XML exactly like PreferenceCategory.
 */
package com.u17.comic.phone.fragments.setting;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;

/**
 * 用途：设置项分组（分组标题 + 组内设置项）
 */

public class U17PreferenceGroup extends PreferenceCategory {

    public U17PreferenceGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public U17PreferenceGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public U17PreferenceGroup(Context context) {
        super(context);
    }
}
