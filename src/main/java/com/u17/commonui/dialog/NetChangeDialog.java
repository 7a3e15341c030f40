/*
 * Displays a message with two buttons, taking the texts and an integer type from the constructor.
 * initViews finds the views, and onAttachedToWindow then wires the clicks and writes the texts, so
 * field changes made after attaching show only on a later attach. The left button calls onReset on
 * the listener or on a SelectionListener host; with neither, it dismisses the dialog. The right
 * button reports onSelect(type) the same way, then always starts the exit animation.
 */
package com.u17.commonui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.commonui.R;
import app.callback.SelectionListener;

public class NetChangeDialog extends AnimatedDialog {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ALTERNATE = 1;
    /**
     * Passed unchanged to onSelect; TYPE_DEFAULT and TYPE_ALTERNATE are the two named values.
     */
    protected int type = TYPE_DEFAULT;
    protected TextView messageText;
    protected TextView leftButton;
    protected TextView rightButton;
    protected String leftButtonText;
    protected String rightButtonText;
    protected String message;
    protected SelectionListener listener;
    /**
     * Kept as a plain Context so that the click handlers can test it for SelectionListener.
     */
    private Context hostContext;

    /**
     * 构造网络状态变更Dialog
     *
     * @param type            传给右侧按钮回调的类型
     * @param message         提示字符串
     * @param rightButtonText 右侧按钮文字
     * @param leftButtonText  左侧按钮文字
     */
    public NetChangeDialog(Context context, boolean services, int type, String message, String rightButtonText, String leftButtonText) {
        super(context, services);
        this.hostContext = context;
        this.type = type;
        this.message = message;
        this.rightButtonText = rightButtonText;
        this.leftButtonText = leftButtonText;
        widthRatio = 0.8f;
    }

    public NetChangeDialog(Context context) {
        // With this constructor the message and both button texts are empty strings.
        this(context, false, TYPE_DEFAULT, "", "", "");
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public View createContentView(ViewGroup root) {
        return LayoutInflater.from(context).inflate(R.layout.dialog_net_change, root, false);
    }

    @Override
    public void initViews() {
        // Looked up on the dialog itself, so the content view must already be installed when this
        // runs.
        messageText = (TextView) findViewById(R.id.tv_dialog_net_change_msg);
        leftButton = (TextView) findViewById(R.id.tv_dialog_net_change_left);
        rightButton = (TextView) findViewById(R.id.tv_dialog_net_change_right);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, and each run replaces the listeners set by the one before.
        setupClickListeners();
        bindTexts();
    }

    private void setupClickListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onReset();
                } else if (hostContext instanceof SelectionListener) {
                    ((SelectionListener) hostContext).onReset();
                } else {
                    // The left button closes the dialog itself only when no listener or listening
                    // host exists; otherwise closing is up to the callee.
                    dismiss();
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onSelect(type);
                } else if (hostContext instanceof SelectionListener) {
                    ((SelectionListener) hostContext).onSelect(type);
                }
                // Runs even when neither listener nor host received onSelect.
                startExitAnimation();
            }
        });
    }

    private void bindTexts() {
        messageText.setText(message);
        rightButton.setText(rightButtonText);
        leftButton.setText(leftButtonText);
    }

}
