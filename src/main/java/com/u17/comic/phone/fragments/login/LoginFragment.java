/*
 * Handles account and password login: the account comes from the typed account field, the login
 * type is fixed as "u17" and the dialog type as 0, and input errors shake either the account field
 * or the inherited password field.
 */
package com.u17.comic.phone.fragments.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.u17.comic.phone.R;

import u17.basesplitcore.CollectHolder;

/**
 * 登录Fragment 处理用户名密码登录
 */

public class LoginFragment extends BaseLoginFragment implements CollectHolder {

    private EditText accountInput;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_login, container, false);
    }

    @Override
    protected void bindViews(View v) {
        super.bindViews(v);
        accountInput = (EditText) v.findViewById(R.id.et_login_account);
    }

    @Override
    protected String getPhone() {
        // Returns the raw typed text, which may be empty; nothing is trimmed here.
        return accountInput.getText().toString();
    }

    public void showGoogleUnavailable(String login) {
        if (!isAdded()) return;
        if ("google".equals(login)) {
            presenter.getView().showToast2("google登录不可用，请安装google服务包");
        }
    }

    @Override
    public void onInputError(int field) {
        // Field 0 is the account and field 1 the password; other values do nothing.
        if (field == 0) {
            shakeView(accountInput);
        } else if (field == 1) {
            shakeView(pwdEdit);
        }
    }

    @Override
    protected String getLoginType() {
        return "u17";
    }

    @Override
    protected int getLoginDialogType() {
        return 0;
    }
}
