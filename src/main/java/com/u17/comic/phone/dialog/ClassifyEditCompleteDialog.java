/*
 * Single-button notice dialog shown once classify editing is complete; its only button, labelled
 * "知道了" (got it), just closes it.
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.commonui.dialog.DialogSingleButton;

public class ClassifyEditCompleteDialog extends DialogSingleButton {

    public ClassifyEditCompleteDialog(Context context) {
        super(context);
    }

    @Override
    protected Object getClickData() {
        // No data is needed because the button only dismisses the dialog.
        return null;
    }

    @Override
    protected View createContentView() {
        return View.inflate(getContext(), R.layout.dialog_single_button_classify_edit_complete,null);
    }

    @Override
    protected String getButtonText() {
        return "知道了";
    }

    @Override
    public void onClick2(Object data) {
        dismissIfShowing();
    }
}
