/*
 * Base for dialogs with their content above one bottom button. onCreate sets
 * dialog_single_button_bottom, looks up the button and its parent, and puts the subclass's
 * createContentView() at index 0 with a white rounded background. It then labels the button from
 * getButtonText(). A click passes the button id and initWindow()'s value to onValueChanged, which
 * subclasses implement from ValueCallback2.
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

import app.callback.ValueCallback2;

public abstract class SingleButtonDialog extends BaseDialog implements ValueCallback2 {

    private TextView confirmButton;
    private LinearLayout buttonParent;

    public SingleButtonDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single_button_bottom);
        // The lookups have to come first, because the next two steps use the views they find.
        startExitAnimation();
        //添加内容view
        startEnterAnimation();
        //设置按钮文案
        updateButtonText();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onValueChanged(v.getId(), initWindow());
            }
        });
    }

    /**
     * 将内容view添加到按钮上方
     */
    private void startEnterAnimation() {
        // Subclasses must return a non-null view here, since a background is set on it right away;
        // index 0 puts it above the button.
        View contentView = createContentView();
        contentView.setBackgroundResource(R.drawable.bg_dialog_white_circle_rect);
        buttonParent.addView(contentView, 0);
    }

    /**
     * 获取控件
     */
    private void startExitAnimation() {
        confirmButton = (TextView) findViewById(R.id.tv_dialog_single_button);
        buttonParent = (LinearLayout) findViewById(R.id.ll_dialog_single_button_parent);
    }

    /**
     * 设置按钮文案
     */
    private void updateButtonText() {
        // The null check lets refreshText run safely before onCreate has found the button.
        if (confirmButton != null) {
            confirmButton.setText(getButtonText());
        }
    }

    /**
     * Package-private, so subclasses in this package can relabel the button after changing the
     * text getButtonText returns.
     */
    void refreshText() {
        updateButtonText();
    }

    protected abstract Object initWindow();

    protected abstract View createContentView();

    protected abstract String getButtonText();
}
