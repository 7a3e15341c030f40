/*
 * Centered dialog with a message and two buttons, whose texts come from protected fields that must
 * be set before onCreate binds them. Clicks go to a DialogTwoButtonCallback set with setCallback
 * first, else to the context when it implements that interface. The positive button passes
 * extraData to onSelect. showIfNeeded and dismissIfNeeded cast the context to BaseActivity, so it
 * must be one.
 */
package com.u17.commonui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.u17.commonui.BaseActivity;
import com.u17.commonui.R;
import com.u17.commonui.callback.DialogTwoButtonCallback;
import com.u17.utils.ContextUtil;

public class DialogTwoButton extends Dialog {

    protected DialogTwoButtonCallback callback;

    protected Context context;
    /**
     * Integer handed back through onSelect. It is read at click time, so a later setExtraData call
     * takes effect.
     */
    protected int extraData;

    protected TextView messageView;
    protected TextView negativeButton;
    protected TextView positiveButton;

    protected String messageText;
    protected String negativeText;
    protected String positiveText;

    public void setCallback(DialogTwoButtonCallback callback) {
        this.callback = callback;
    }

    public DialogTwoButton(Context context) {
        super(context);
        this.context = context;
    }


    public DialogTwoButton(Context context, int extraData) {
        super(context);
        this.context = context;
        this.extraData = extraData;
    }


    /**
     * The no-title feature is requested before content is set, as Android requires, and the
     * transparent window background leaves only the layout's own shape visible.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_two_button);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);

        int width = ContextUtil.getScreenWidth(getContext());
        int height = ContextUtil.getScreenHeight(getContext());
        // The requested width is 80% of the shorter screen side, so 720x1280 gives 576 pixels.
        params.width = (int) ((width > height ? height : width) * 0.8);

        messageView = (TextView) findViewById(R.id.tv_dialog_two_button_msg);
        negativeButton = (TextView) findViewById(R.id.tv_dialog_two_button_negative);
        positiveButton = (TextView) findViewById(R.id.tv_dialog_two_button_positive);
        // Texts are bound only after the views are found; a null text field shows as empty text.
        bindTexts();

        // The negative button reports through onConfirm; with no callback at all, it only
        // dismisses.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm();
                } else if (context instanceof DialogTwoButtonCallback) {
                    ((DialogTwoButtonCallback) context).onConfirm();
                } else {
                    dismissIfNeeded();
                }
            }
        });
        // The positive button reports onSelect with extraData; with no callback it does nothing,
        // and the dialog stays open.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSelect(extraData);
                } else if (context instanceof DialogTwoButtonCallback) {
                    ((DialogTwoButtonCallback) context).onSelect(extraData);
                }
            }
        });
    }

    /**
     * Can be called again after the text fields change to refresh what is shown; views not yet
     * found are skipped.
     */
    protected void bindTexts() {
        if (messageView != null) {
            messageView.setText(messageText);
        }
        if (negativeButton != null) {
            negativeButton.setText(negativeText);
        }
        if (positiveButton != null) {
            positiveButton.setText(positiveText);
        }
    }

    public void setExtraData(int extraData) {
        this.extraData = extraData;
    }

    public void showIfNeeded() {
        if (!((BaseActivity) context).isFinishing() && !isShowing()) {
            show();
        }
    }

    public void dismissIfNeeded() {
        if (!((BaseActivity) context).isFinishing() && isShowing()) {
            dismiss();
        }
    }

}
