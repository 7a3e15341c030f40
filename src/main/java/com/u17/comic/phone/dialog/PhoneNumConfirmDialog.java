/*
 * Shows a phone number in a bottom sheet for the user to confirm. OK forwards the click to the
 * listener from setConfirmListener and leaves the dialog open; cancel only dismisses it.
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.U17DialogBase;

public class PhoneNumConfirmDialog extends U17DialogBase {

    private TextView okButton;
    private TextView cancelButton;
    private TextView phoneText;
    private String phoneNumber;
    private Context context;
    private View.OnClickListener confirmListener;

    /**
     * The number is stored here and displayed exactly as passed once onCreate runs.
     */
    public PhoneNumConfirmDialog(Context context, String phone) {
        super(context);
        this.context = context;
        this.phoneNumber = phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_phone_num_confirm);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);

        window.setWindowAnimations(R.style.animation_bottom_dialog);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

        okButton = (TextView)findViewById(R.id.id_open_vip_monthly_dialog_ok);
        cancelButton = (TextView)findViewById(R.id.id_open_vip_monthly_dialog_cancel);
        phoneText = (TextView)findViewById(R.id.id_open_vip_monthly_dialog_phone);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);


        // A null number leaves the view empty.
        phoneText.setText(phoneNumber);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_open_vip_monthly_dialog_ok: {
                // Without a listener, OK does nothing; the listener must call dismiss itself if
                // the sheet should close.
                if(confirmListener != null) {
                    confirmListener.onClick(v);
                }
                break;
            }
            case R.id.id_open_vip_monthly_dialog_cancel: {
                dismiss();
                break;
            }
        }
    }

    /**
     * Can be set before or after the dialog is shown, since the listener is read at click time.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }
}
