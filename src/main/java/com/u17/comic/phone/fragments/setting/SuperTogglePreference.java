/*
 * A switch preference that can show link text in the row's summary view, with its own click
 * listener, and can be greyed out.
 */
package com.u17.comic.phone.fragments.setting;

import android.content.Context;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 用途：带链接文字的开关设置项（链接显示在标题下方，可单独点击）
 */

public class SuperTogglePreference extends SwitchPreference {

    private String linkText;
    private View.OnClickListener linkClickListener;

    public SuperTogglePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SuperTogglePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperTogglePreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // The link reuses the summary TextView. When linkText is null or empty, the summary stays
        // as the parent bound it and no listener is set here.
        TextView linkView = (TextView) view.findViewById(android.R.id.summary);
        if (linkView != null && !TextUtils.isEmpty(linkText)) {
            linkView.setText(linkText);
            linkView.setVisibility(View.VISIBLE);
            linkView.setOnClickListener(linkClickListener);
        }
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
        // notifyChanged makes the list rebind the row, so the new text or listener appears without
        // rebuilding the screen.
        notifyChanged();
    }

    public void setLinkClickListener(View.OnClickListener listener) {
        this.linkClickListener = listener;
        notifyChanged();
    }

    /**
     * 置灰开关：不可点击，选中状态不变
     */
    public void setDisabled(boolean disabled) {
        setEnabled(!disabled);
    }
}
