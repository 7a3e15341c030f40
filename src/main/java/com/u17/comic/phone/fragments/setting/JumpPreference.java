/*
 * A settings row with a message on the right and an optional arrow, using the item_setting_jump
 * layout. The message and the arrow flag are kept in fields, and onBindView copies them onto the
 * views. setMessage also updates a view that is already bound.
 */
package com.u17.comic.phone.fragments.setting;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.phone.R;

/**
 * 用途：带箭头跳转效果的设置项
 */

public class JumpPreference extends Preference {

    private TextView messageView;
    /**
     * Stays null until setMessage is called, so a bound row shows empty text.
     */
    private String message;
    /**
     * Read only in onBindView, so changing it affects the row on its next bind, not the one on
     * screen.
     */
    private boolean hideArrow;

    public JumpPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.item_setting_jump);
    }

    public JumpPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JumpPreference(Context context) {
        super(context);
        setLayoutResource(R.layout.item_setting_jump);
    }

    @Override
    protected void onClick() {
        super.onClick();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // The view lookup is cached so that setMessage can update the text without a rebind.
        messageView = view.findViewById(R.id.tv_setting_jump_msg);
        messageView.setText(message);
        ImageView arrowView = view.findViewById(R.id.iv_setting_jump_arrow);
        // The arrow is only ever hidden here. A false flag leaves whatever visibility the layout
        // already has.
        if (hideArrow) {
            arrowView.setVisibility(View.GONE);
        }
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(this.message);
        }
    }

    public void setHideArrow(boolean b) {
        hideArrow = b;
    }
}
