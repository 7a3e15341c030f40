/*
 * Abstract dialog with left and right buttons under a content view that a subclass supplies.
 * onCreate inflates a fixed layout, inserts the createContentView view above the buttons, and sets
 * their texts from getLeftText and getRightText. Each click builds its result Bundle at that
 * moment. The Bundle goes to callback2 if set, else to the context if it implements
 * NewDialogTwoButtonCallback, else to this dialog's own onCancel or onConfirm.
 */
package com.u17.commonui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.commonui.R;
import com.u17.commonui.callback.NewDialogTwoButtonCallback;

public abstract class NewDialogTwoButton extends U17BaseDialog implements NewDialogTwoButtonCallback {

    TextView leftButton;
    TextView rightButton;

    private LinearLayout buttonContainer;
    /**
     * Set through setCallback; takes priority over the context and over the dialog's own handlers.
     */
    private NewDialogTwoButtonCallback callback2;

    public NewDialogTwoButton(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_two_button_bottom);
        findViews();
        addContentView();
        updateTexts();


        // The left button reports onCancel with getLeftResult; the right button below mirrors it
        // with onConfirm and getRightResult.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback2 != null) {
                    callback2.onCancel(getLeftResult());
                } else if (context instanceof NewDialogTwoButtonCallback) {
                    ((NewDialogTwoButtonCallback) context).onCancel(getLeftResult());
                } else {
                    onCancel(getLeftResult());
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback2 != null) {
                    callback2.onConfirm(getRightResult());
                } else if (context instanceof NewDialogTwoButtonCallback) {
                    ((NewDialogTwoButtonCallback) context).onConfirm(getRightResult());
                } else {
                    onConfirm(getRightResult());
                }
            }
        });
    }

    /**
     * Index 0 places the content above the buttons in their shared parent; the content also gets
     * the white rounded background resource.
     */
    private void addContentView() {
        View contentView = createContentView();
        contentView.setBackgroundResource(R.drawable.bg_dialog_white_circle_rect);
        buttonContainer.addView(contentView, 0);
    }

    private void findViews() {
        leftButton = (TextView) findViewById(R.id.tv_dialog_two_button_left);
        rightButton = (TextView) findViewById(R.id.tv_dialog_two_button_right);
        buttonContainer = (LinearLayout) findViewById(R.id.ll_dialog_two_button_parent);
    }

    /**
     * Read once in onCreate; later changes to what the subclass returns are not shown, because no
     * other method in this class calls this one.
     */
    private void updateTexts() {
        if (leftButton != null) {
            leftButton.setText(getLeftText());
        }
        if (rightButton != null) {
            rightButton.setText(getRightText());
        }
    }

    protected void setCallback(NewDialogTwoButtonCallback callback) {
        this.callback2 = callback;
    }

    protected abstract View createContentView();

    public abstract Bundle getRightResult();

    public abstract Bundle getLeftResult();

    protected abstract String getRightText();

    protected abstract String getLeftText();

}
