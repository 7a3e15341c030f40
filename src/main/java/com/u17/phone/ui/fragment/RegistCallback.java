/*
 * Registration result for either U17RegistFragment or PhoneRegistFragment, held as a BaseFragment.
 * A positive code parses the returned user, saves it as the current login, then finishes the
 * activity with RESULT_LOGIN_OK. Otherwise it shows the server message, or a default failure text
 * when the message is empty.
 */
package com.u17.phone.ui.fragment;

import android.app.Activity;
import android.text.TextUtils;

import com.u17.phone.AppSettings;
import com.u17.phone.U17Comic;
import com.u17.phone.common.parser.UserJsonParser;
import com.u17.phone.model.User;
import com.u17.phone.ui.LoginActivity;

/**
 * 注册的结果：成功时以新帐号登录并关闭注册页，失败时提示
 */
class RegistCallback implements U17Comic.ResultCallback {

    private final BaseFragment fragment;

    RegistCallback(U17RegistFragment fragment) {
        this.fragment = fragment;
    }

    RegistCallback(PhoneRegistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int code, String data) {
        if (!fragment.isBaseActivityReady()) {
            return;
        }
        // The progress dialog is closed before both the failure and success paths.
        fragment.getBaseActivity().dismissProgressDialog();
        // Zero or negative codes count as failure; a code of 1 goes on to parsing.
        if (code <= 0) {
            fragment.getBaseActivity().showToast(TextUtils.isEmpty(data) ? "注册失败" : data);
            return;
        }
        try {
            // Parse errors are only printed, and the flow still reports success and closes the
            // page.
            User user = new UserJsonParser().parser(data);
            if (user != null) {
                // The login key, site and user id go into AppSettings, and then saveUser persists
                // the user.
                U17Comic.setCurrentUser(user, true);
                AppSettings.getInstance().setLoginKey(user.getLoginKey());
                AppSettings.getInstance().setSite(user.getSite());
                AppSettings.getInstance().setUserId(String.valueOf(user.getUserId()));
                U17Comic.getInstance().saveUser();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        fragment.getBaseActivity().showToast("注册成功");
        Activity activity = fragment.getActivity();
        // The result code tells the calling login page that a login exists now.
        activity.setResult(LoginActivity.RESULT_LOGIN_OK);
        activity.finish();
    }
}
