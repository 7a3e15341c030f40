/*
 * Password reset screen with one password field and a button; a click checks the entered text
 * against the password rule.
 */
package com.u17.phone.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.u17.comic.phone.R;
import com.u17.phone.ui.widget.PasswordEditText;

public class ResetPasswordFragment extends BaseFragment implements View.OnClickListener {

    Button btnReset;
    PasswordEditText petResetpwd;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reset_password;
    }

    @Override
    protected void findViewById() {
        final View parent = getView();
        petResetpwd = (PasswordEditText)parent.findViewById(R.id.id_reset_pwd_pet);
        btnReset = (Button)parent.findViewById(R.id.id_reset_btn);
    }

    @Override
    protected void setUpListener() {
        btnReset.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String s = petResetpwd.getText().toString();
        // A password shorter than eight characters or made only of digits gets the rule toast:
        // "12345678" fails as digits only and "abc1234" fails on length. Other input passes this
        // check without a message.
        if(s.length() < 8 || TextUtils.isDigitsOnly(s)){
            getBaseActivity().showToast(getString(R.string.password_regular));
        }
    }
}
