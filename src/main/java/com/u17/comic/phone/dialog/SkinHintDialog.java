/*
 * Shows a hint dialog with a content line and cancel and done buttons, which are inflated and
 * wired in onCreate. Cancel calls cancel(), while done only passes the click to the
 * ConfirmListener, if one is set, and leaves closing the dialog to that listener. The text view is
 * bound during onCreate, so setContent must come after the dialog is created, for example after
 * show().
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.commonui.dialog.BaseDialog;

public class SkinHintDialog extends BaseDialog {
    private TextView contentText;
    private TextView cancelButton;
    private TextView doneButton;
    private ConfirmListener confirmListener;

    public SkinHintDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
    }

    private void initLayout() {
        // Inflated with no parent and passed to setContentView; bindViews then looks up the child
        // views from this root.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_skin_hint, null);
        setContentView(rootView);
        setCanceledOnTouchOutside(true);
        //find views by id
        bindViews(rootView);
    }

    private void bindViews(View view) {
        contentText = (TextView) view.findViewById(R.id.tv_context);
        cancelButton = (TextView) view.findViewById(R.id.tv_cancle);
        doneButton = (TextView) view.findViewById(R.id.tv_done);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Uses cancel() rather than dismiss(), so a cancel listener registered on the
                // dialog also fires.
                cancel();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Done never dismisses the dialog; if no listener is set, the click has no effect.
                if (null != confirmListener) {
                    confirmListener.onConfirm(view);
                }
            }
        });
    }

    /**
     * The listener is read at click time, so it can be set before or after the dialog is shown.
     */
    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface ConfirmListener {
        void onConfirm(View view);
    }

    /**
     * contentText stays null until onCreate binds the views, so call this only after the dialog
     * has been created.
     */
    public void setContent(String string) {
        contentText.setText(string);
    }
}
