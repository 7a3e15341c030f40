/*
 * A plain settings row with optional content text, using the item_setting_normal layout. The text
 * is kept in a field and applied in onBindView, which also hides the text view when the content is
 * empty. setContent writes straight to a bound view.
 */
package com.u17.comic.phone.fragments.setting;

import android.content.Context;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;

/**
 * 用途：普通设置项（代表一个普通的功能列表项）
 */

public class NormalPreference extends Preference {
    /**
     * Starts as "", so the content view is hidden until non-empty text is set and the row is
     * bound.
     */
    private String content = "";
    private TextView contentView;

    public NormalPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.item_setting_normal);
    }

    public NormalPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalPreference(Context context) {
        this(context, null);
    }

    @Override
    protected void onClick() {
        super.onClick();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        contentView = view.findViewById(R.id.tv_setting_normal_content);
        contentView.setText(content);
        // Null or "" content collapses the view with GONE.
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    /**
     * Only the text changes here. Visibility is recalculated on the next onBindView, so empty
     * content keeps showing an empty visible view until then.
     */
    public void setContent(String content) {
        if (contentView != null) {
            contentView.setText(content);
        }
        this.content = content;
    }
}
