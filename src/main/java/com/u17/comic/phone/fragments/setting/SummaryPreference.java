/*
 * A settings row with summary text and a checkbox, using the item_setting_summary layout. The text
 * and checked state are kept in fields and applied in onBindView. The setters also update views
 * that are already bound, so the state survives the row being bound again.
 */
package com.u17.comic.phone.fragments.setting;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.u17.comic.phone.R;

/**
 * 用途：说明设置项
 */

public class SummaryPreference extends Preference {

    private TextView summaryView;
    private CheckBox checkButton;
    private String summaryText;
    /**
     * The stored state is the value every bind applies, so it wins over any change made directly
     * on the checkbox.
     */
    private boolean checked;

    public SummaryPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.item_setting_summary);
    }

    public SummaryPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SummaryPreference(Context context) {
        super(context);
        setLayoutResource(R.layout.item_setting_summary);
    }

    @Override
    protected void onClick() {
        super.onClick();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Caching both views lets the setters update the row on screen without waiting for a
        // rebind.
        summaryView = view.findViewById(R.id.tv_setting_summary);
        summaryView.setText(summaryText);
        checkButton = view.findViewById(R.id.iv_setting_summary_check_button);
        checkButton.setChecked(checked);
    }

    /**
     * Saves the state first so that later binds restore it, then updates the checkbox if a view is
     * already bound.
     */
    public void setCheckedState(boolean b) {
        checked = b;
        if (checkButton != null) {
            checkButton.setChecked(b);
        }
    }

    /**
     * Same pattern as setCheckedState: store first, then update the bound view if there is one.
     */
    public void setSummaryText(String summary) {
        summaryText = summary;
        if (summaryView != null) {
            summaryView.setText(summaryText);
        }
    }
}
