/*
 * A settings row that shows the item_setting_hint layout. Every constructor ends in the
 * three-argument one, so the layout is set in a single place.
 */
package com.u17.comic.phone.fragments.setting;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.u17.comic.phone.R;

public class HintPreference extends Preference {
    public HintPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.item_setting_hint);
    }

    public HintPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HintPreference(Context context) {
        // Delegates with null attrs so the layout is still applied when the row is built in code.
        this(context, null);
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
