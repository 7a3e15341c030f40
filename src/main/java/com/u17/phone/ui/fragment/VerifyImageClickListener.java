/*
 * Click handler for the code image on the phone registration screen. It asks the fragment to load
 * a new code into the clicked ImageView, passing the dialog along, and ignores clicks when the
 * activity is not ready or the view is not an ImageView.
 */
package com.u17.phone.ui.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

/**
 * 手机注册页点击验证码图片：换一张
 */
class VerifyImageClickListener implements View.OnClickListener {

    private final PhoneRegistFragment fragment;
    private final AlertDialog dialog;

    VerifyImageClickListener(PhoneRegistFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (fragment.isBaseActivityReady() && v instanceof ImageView) {
            fragment.loadConfirmCode((ImageView) v, dialog);
        }
    }
}
