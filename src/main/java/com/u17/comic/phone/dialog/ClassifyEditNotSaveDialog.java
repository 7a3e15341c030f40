/*
 * Two-button dialog asking whether to keep unsaved edits, with a right button "立即保存" (save now)
 * and a left one "放弃编辑" (discard edits). Both result bundles are null. onConfirm and onCancel
 * forward that data to the callback given to setCallback2 and do nothing when none is set.
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.commonui.callback.NewDialogTwoButtonCallback;
import com.u17.commonui.dialog.NewDialogTwoButton;

public class ClassifyEditNotSaveDialog extends NewDialogTwoButton{

    public ClassifyEditNotSaveDialog(Context context) {
        super(context);
    }

    /**
     * Reached only through setCallback2; both overrides check it for null before use.
     */
    private NewDialogTwoButtonCallback callback3;

    @Override
    protected View createContentView() {
        return View.inflate(getContext(), R.layout.dialog_two_button_classify_edit_not_save,null);
    }

    @Override
    public Bundle getRightResult() {
        return null;
    }

    @Override
    public Bundle getLeftResult() {
        return null;
    }

    @Override
    protected String getRightText() {
        return "立即保存";
    }

    @Override
    protected String getLeftText() {
        return "放弃编辑";
    }

    @Override
    public void onConfirm(Bundle data) {
        if(callback3 != null){
            callback3.onConfirm(data);
        }
    }

    @Override
    public void onCancel(Bundle data) {
        if(callback3 != null){
            callback3.onCancel(data);
        }
    }

    public void setCallback2(NewDialogTwoButtonCallback callback) {
        callback3 = callback;
    }
}
