/*
 * Shows a bottom/top confirmation dialog with OK and cancel buttons. It passes the id of the
 * clicked view to a caller-supplied DialogInterface listener as the "which" value, then dismisses.
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.dialog.BottomTopBaseCustomDialog;

public class UserInfoConfirmDialog extends BottomTopBaseCustomDialog implements View.OnClickListener {

    private TextView okButton;
    private TextView cancelButton;
    private DialogInterface.OnClickListener clickListener;

    public void setClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public UserInfoConfirmDialog(Context context) {
        super(context, 1);
        this.context = context;
    }

    @Override
    public View createContentView(ViewGroup rootView) {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_update_user_info, rootView, false);
        okButton = (TextView) root.findViewById(R.id.id_update_info_ok);
        cancelButton = (TextView) root.findViewById(R.id.id_update_info_cancel);
        return root;
    }

    /**
     * Listeners are attached here, after createContentView has found the two buttons.
     */
    @Override
    public void onLayoutReady() {
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap does nothing and the dialog stays open.
        if (clickListener != null) {
            clickListener.onClick(UserInfoConfirmDialog.this, v.getId());
            dismiss();
        }
    }
}
