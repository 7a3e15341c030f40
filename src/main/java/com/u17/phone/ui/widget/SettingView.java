/*
 * A settings row inflated from ui_setting_view with a title, a description, a checkbox and a
 * divider. The two-argument constructor reads app attributes for the title, the on and off
 * descriptions and whether to hide the divider or checkbox, then shows the off description; the
 * other constructors only inflate. setChecked keeps the description in step with the checked
 * state.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;

public class SettingView extends RelativeLayout {


    private TextView titleView;
    private TextView descView;
    private CheckBox checkBox;
    private boolean hideDivide = false;
    private View dividerView;
    private String descOn;
    private String descOff;
    private boolean hideCheckbox;

    public SettingView(Context context) {
        super(context);
        // Inflation comes first in every constructor, since the setters use the views it finds.
        inflateLayout(context);
    }

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
        // An attribute missing from the XML yields null for these strings and false for the
        // booleans below.
        String title = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "svTitle");
        descOn = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "desc_on");
        descOff = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "desc_off");
        hideDivide = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "hide_divide", false);
        hideCheckbox = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "hide_cb", false);
        setTitle(title);
        setDesc(descOff);
        setHideDivide(hideDivide);
        setHideCheckbox(hideCheckbox);
    }

    public SettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);
    }

    private void setHideCheckbox(boolean hideCheckbox) {
        if (hideCheckbox) {
            checkBox.setVisibility(GONE);
        } else {
            checkBox.setVisibility(VISIBLE);
        }
    }

    private void setHideDivide(boolean hideDivide) {
        if (hideDivide) {
            dividerView.setVisibility(GONE);
        } else {
            dividerView.setVisibility(VISIBLE);
        }
    }

    /**
     * Set the checkbox visiblity
     *
     * @param visiblity
     */
    public void setCheckBoxVisibility(int visiblity) {
        // Accepts View.VISIBLE, INVISIBLE or GONE; setVisibility is skipped when the value already
        // matches.
        if (checkBox.getVisibility() != visiblity) {
            checkBox.setVisibility(visiblity);
        }
    }

    public void inflateLayout(Context context) {
        View.inflate(context, R.layout.ui_setting_view, this);
        titleView = (TextView) findViewById(R.id.id_ui_setting_title);
        descView = (TextView) findViewById(R.id.id_ui_setting_description);
        checkBox = (CheckBox) findViewById(R.id.id_ui_setting_cb_state);
        dividerView = findViewById(R.id.id_ui_setting_divide);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setDesc(String text) {
        descView.setText(text);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setChecked(boolean isChecked) {
        if (checkBox.getVisibility() == View.VISIBLE) {
            // A checkbox that is not VISIBLE keeps its old state, so isChecked can then differ
            // from the value passed here, while the description still follows that value.
            checkBox.setChecked(isChecked);
        }

        if (isChecked) {
            // descOn and descOff are assigned only in the two-argument constructor; under the
            // other constructors both are null.
            setDesc(descOn);
        } else {
            setDesc(descOff);
        }

    }

    /**
     * set the color of title&desc in textview
     *
     * @param title
     * @param desc
     */
    public void setTextColors(int title, int desc) {
        // Both arguments are color resource ids resolved through getResources().getColor, not
        // color values.
        titleView.setTextColor(getResources().getColor(title));
        descView.setTextColor(getResources().getColor(desc));
    }
}
