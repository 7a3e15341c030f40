/*
 * Shows a bottom sheet with a single refresh button; tapping it dismisses the sheet and then runs
 * the listener given to setRefreshListener. The constructor passes false to both base-class
 * switches, setPayMode and setFinishActivityOnDismiss.
 */
package com.u17.comic.phone.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.commonui.U17PayDialogBase;

public class PayRefreshDialog extends U17PayDialogBase {
    private PayActivity payActivity;

    private TextView refreshButton;

    private View.OnClickListener refreshListener;

    public PayRefreshDialog(PayActivity payActivity) {
        super(payActivity);
        this.payActivity = payActivity;

        setPayMode(false);
        setFinishActivityOnDismiss(Boolean.valueOf(false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_refresh);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);

        window.setWindowAnimations(R.style.animation_bottom_dialog);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

        refreshButton = (TextView) findViewById(R.id.id_refresh_ok);
        refreshButton.setOnClickListener(this);
        // An outside touch closes the dialog without running refreshListener, which runs only from
        // the button.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_refresh_ok: {
                dismiss();
                // refreshListener has no null check, so setRefreshListener must be called before
                // the button can be clicked.
                refreshListener.onClick(v);
                break;
            }
        }
    }


    /**
     * The listener receives the clicked button view.
     */
    public void setRefreshListener(View.OnClickListener listener) {
        refreshListener = listener;
    }
}
