/*
 * Second step of password recovery: takes the session key passed from the code step and lets the
 * user set a new password. onCreate reads the key from the arguments. The submit button validates
 * both fields and requires them to match, then sends the Base64 password with the key to the reset
 * endpoint. On success the host ForgetPwdActivity shows ForgetPwdFragment3.
 */
package com.u17.comic.phone.fragments.forget_pwd;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.account.ForgetPwdActivity;
import com.u17.commonui.BaseFragment;
import com.u17.configs.ApiUrls;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.utils.InputValidator;

import java.util.HashMap;

public class ForgetPwdFragment2 extends BaseFragment {

    /**
     * Set from the arguments in onCreate; when it is missing or empty, submitting does nothing at
     * all.
     */
    private String sessionKey;
    private TextView titleText;
    private EditText passwordInput, confirmInput;
    private Button submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // This key name must match the one ForgetPwdFragment1 puts in the bundle.
            sessionKey = getArguments().getString("code_account_session_key");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_change_pwd2, container, false);
        findViews(root);
        initListeners();
        return root;
    }

    private void initListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                submitNewPassword();
            }
        });
    }

    private void findViews(View root) {
        titleText = (TextView) root.findViewById(R.id.tv_title);
        passwordInput = (EditText) root.findViewById(R.id.et_change_pwd_pwd);
        confirmInput = (EditText) root.findViewById(R.id.et_change_pwd_pwd_confirm);
        submitButton = (Button) root.findViewById(R.id.btn_change_pwd);

        // The title is set in code for this screen.
        titleText.setText("忘记密码");
    }

    private void submitNewPassword() {
        // Returns silently: with no activity there is nothing to show, and without a session key
        // no request is made.
        if (getActivity() == null || TextUtils.isEmpty(sessionKey)) {
            return;
        }

        // Both entries are trimmed, so leading or trailing spaces never become part of the
        // password.
        String password = passwordInput.getText().toString().trim();
        String passwordConfirm = confirmInput.getText().toString().trim();

        // Each field is checked on its own first. validatePasswordRequired returns "true" or the
        // message to show, and the field that fails is shaken.
        String result = InputValidator.validatePasswordRequired(password);
        if (!result.equals("true")) {
            showToast(result);
            shakeView(passwordInput);
            return;
        }

        result = InputValidator.validatePasswordRequired(passwordConfirm);
        if (!result.equals("true")) {
            showToast(result);
            shakeView(confirmInput);
            return;
        }

        // The two entries are compared only after both pass on their own; a mismatch shakes the
        // confirmation field.
        if (!passwordConfirm.equals(password)) {
            showToast(getContext().getString(R.string.find_pwd_reset_different_prompt));
            shakeView(confirmInput);
            return;
        }

        activityCallback.showDialog2(
                getActivity().getString(R.string.find_pwd_progress_dialog_title),
                getActivity().getString(R.string.find_pwd_dialog_content_2));
        // The confirmation is encoded, and at this point it equals the password.
        String encodedPwd = Base64.encodeToString(passwordConfirm.getBytes(), Base64.DEFAULT);

        // The encoded password travels in this map handed to the loader, not in the URL; the URL
        // is built from the session key.
        HashMap<String, String> params = new HashMap<>();
        params.put("password", encodedPwd);

        String url = ApiUrls.passportResetUrl(getContext(), sessionKey);
        ResponseLoaderFactory.createLoader(getContext(), url, Object.class).load(
                new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        // Late responses that arrive after the fragment is gone are dropped, so
                        // the dialog opened through activityCallback is then not hidden here.
                        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        activityCallback.hideLoading();
                        showToast(getActivity().getString(R.string.find_pwd_reset_success));

                        ForgetPwdActivity activity = (ForgetPwdActivity) getActivity();
                        // Moves to the final screen with no arguments.
                        activity.showFragment(ForgetPwdFragment3.class.getName(), null);
                    }

                    @Override
                    public void onError(int errorCode, String reason) {
                        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        activityCallback.hideLoading();
                        showToast(reason);
                    }
        }, this, null, params);
    }
}
