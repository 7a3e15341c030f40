/*
 * Builds a dialog whose subclass-supplied content sits above a fixed row of two buttons whose
 * texts also come from the subclass. The left button delivers getLeftBundle() to onCreateState and
 * the right button delivers getRightBundle() to onSaveState. Each click goes to the listener set
 * here if there is one, otherwise to the context if it implements LifecycleCallback, and otherwise
 * to the dialog itself. Because of that last fallback, subclasses implement both callbacks.
 */
package com.u17.commonui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.commonui.R;
import app.callback.LifecycleCallback;

public abstract class BaseTwoButtonDialog extends BaseDialog implements LifecycleCallback {
    TextView rightButton;
    TextView leftButton;
    private LinearLayout buttonParent;
    /**
     * This field is separate from BaseDialog's StateRestoreListener listener; the two setListener
     * overloads are told apart only by their parameter type.
     */
    private LifecycleCallback listener;

    public BaseTwoButtonDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set after super.onCreate has requested no title, and before bindViews,
        // whose findViewById calls search this layout.
        setContentView(R.layout.dialog_two_button_bottom);
        bindViews();
        // Must follow bindViews because it adds the content to buttonParent.
        addContentView();
        refreshButtonTexts();
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The routing is checked in a fixed order: the explicit listener, then the host
                // context, then the dialog's own implementation.
                if (listener != null) {
                    listener.onCreateState(getLeftBundle());
                } else if (context instanceof LifecycleCallback) {
                    ((LifecycleCallback) context).onCreateState(getLeftBundle());
                } else {
                    onCreateState(getLeftBundle());
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onSaveState(getRightBundle());
                } else if (context instanceof LifecycleCallback) {
                    ((LifecycleCallback) context).onSaveState(getRightBundle());
                } else {
                    onSaveState(getRightBundle());
                }
            }
        });
    }

    private void addContentView() {
        View contentView = getContentView();
        contentView.setBackgroundResource(R.drawable.bg_dialog_white_circle_rect);
        // Index 0 places the content before the button row that the layout already holds.
        buttonParent.addView(contentView, 0);
    }

    private void bindViews() {
        leftButton = (TextView) findViewById(R.id.tv_dialog_two_button_left);
        rightButton = (TextView) findViewById(R.id.tv_dialog_two_button_right);
        buttonParent = (LinearLayout) findViewById(R.id.ll_dialog_two_button_parent);
    }

    private void refreshButtonTexts() {
        // These null checks let refresh() be called before onCreate has bound the views; in that
        // case it does nothing.
        if (leftButton != null) {
            leftButton.setText(getLeftText());
        }
        if (rightButton != null) {
            rightButton.setText(getRightText());
        }
    }

    public void refresh() {
        refreshButtonTexts();
    }

    protected abstract View getContentView();

    protected abstract String getLeftText();

    protected abstract String getRightText();

    public abstract Bundle getLeftBundle();

    public abstract Bundle getRightBundle();

    public void setListener(LifecycleCallback listener) {
        this.listener = listener;
    }

}
