/*
 * Last step of recovery: the user enters and confirms a new password, which is sent together with
 * the session key from the previous step. TextWatchers show errors on each field while the user
 * types. submitReset repeats full validation, shows progress, posts the Base64 password as a form
 * parameter to the reset URL, and moves to the next step on success. The submitting flag blocks a
 * second submit while a request runs.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.FindPwdActivity;
import com.u17.commonui.BaseFragment;
import com.u17.configs.AppPaths;
import com.u17.loader.ContentLoader;
import com.u17.loader.LoaderFactory;
import com.u17.utils.InputValidator;

import java.util.HashMap;

/**
 * 普通登录找回密码时的重置密码界面
 */
public class FindResetPwdFragment extends BaseFragment {

    private TextInputEditText newPwdInput, confirmPwdInput;
    private TextInputLayout newPwdLayout, confirmPwdLayout;
    private Button nextButton;
    /**
     * Read from the arguments; while it is null or empty, submitReset returns silently.
     */
    private String sessionKey;

    /**
     * Set to true just before the load and cleared in both callbacks.
     */
    private boolean submitting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sessionKey = getArguments().getString("code_account_session_key");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_find_reset_pwd, container, false);
        bindViews(contentView);
        bindListeners();
        return contentView;
    }

    private void bindListeners() {
        newPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String password = s.toString();
                // Live checks use validatePasswordInput, while submit uses validatePassword; both
                // return "true" for valid input.
                String passwordStatus = InputValidator.validatePasswordInput(password);
                if (!passwordStatus.equals("true")) {
                    setInputError(newPwdLayout, passwordStatus);
                } else {
                    // Passing an empty message to the layout hides its error.
                    setInputError(newPwdLayout, "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String password = s.toString();
                String passwordStatus = InputValidator.validatePasswordInput(password);
                if (!passwordStatus.equals("true")) {
                    setInputError(confirmPwdLayout, passwordStatus);
                } else {
                    setInputError(confirmPwdLayout, "");
                    // Compares only when the lengths match, so a half-typed confirmation is not
                    // flagged. For example, with "abc123" as the new password, "abc12" shows no
                    // error and "abc124" shows the mismatch message.
                    if (password.length() == newPwdInput.getText().toString().length()) {
                        if (!password.equals(newPwdInput.getText().toString())) {
                            setInputError(confirmPwdLayout, getString(R.string.find_pwd_reset_different_prompt));
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a reset request is still running.
                if (submitting) return;
                submitReset();
            }
        });
    }

    private void bindViews(View contentView) {
        newPwdInput = (TextInputEditText) contentView.findViewById(R.id.et_reset_pwd_new);
        confirmPwdInput = (TextInputEditText) contentView.findViewById(R.id.et_reset_pwd_confirm);
        newPwdLayout = (TextInputLayout) contentView.findViewById(R.id.til_reset_pwd_new);
        confirmPwdLayout = (TextInputLayout) contentView.findViewById(R.id.til_reset_pwd_confirm);
        nextButton = (Button) contentView.findViewById(R.id.btn_reset_pwd_next);
    }

    private void submitReset() {
        if (TextUtils.isEmpty(sessionKey)) return;
        // Both fields are trimmed, so leading and trailing spaces are never part of the password.
        String password = newPwdInput.getText().toString().trim();
        String confirmPwd = confirmPwdInput.getText().toString().trim();
        final FindPwdActivity activity = getFindPwdActivity();
        if (activity == null) return;

        String passwordStatus = InputValidator.validatePassword(password);
        if (!passwordStatus.equals("true")) {
            showToast(passwordStatus);
            return;
        }

        passwordStatus = InputValidator.validatePassword(confirmPwd);
        if (!passwordStatus.equals("true")) {
            showToast(passwordStatus);
            return;
        }

        // A mismatch is shown both as a toast and as an error on the confirm field.
        if (!confirmPwd.equals(password)) {
            showToast(getContext().getString(R.string.find_pwd_reset_different_prompt));
            setInputError(confirmPwdLayout, getString(R.string.find_pwd_reset_different_prompt));
            return;
        }

        activity.showProgressDialog(getContext().getString(R.string.find_pwd_progress_dialog_title)
                , getContext().getString(R.string.find_pwd_dialog_content_2));

        HashMap<String, String> params = new HashMap<>();
        // Sends confirmPwd, which equals password at this point. Base64.DEFAULT adds a trailing
        // newline to the encoded value.
        params.put("password", Base64.encodeToString(confirmPwd.getBytes(), Base64.DEFAULT));

        // Set only after every check has passed, so the early returns above never leave the button
        // blocked.
        submitting = true;
        String url = AppPaths.getResetPwdUrl(getContext(), sessionKey);
        LoaderFactory.create(getContext(), url, Object.class)
                .startLoadWithParams(new ContentLoader.Callback<Object>() {
                    @Override
                    public void onSuccess(Object res) {
                        // Cleared before the detach check, so a late reply still unblocks the
                        // button.
                        submitting = false;
                        if (isDetached() || activity.isFinishing())
                            return;
                        activity.hideLoading();
                        showToast(FindResetPwdFragment.this.getContext().getString(R.string.find_pwd_reset_success));
                        Bundle bundle = new Bundle();
                        // Moves to the activity's step 1184789 with an empty bundle.
                        activity.goToStep(1184789, bundle);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        submitting = false;
                        activity.hideLoading();
                        showToast(message);
                        if (isDetached()) return;
                        // When the failure code is -1, the server message is also shown under the
                        // new-password field, provided that layout was bound.
                        if (code == -1 && newPwdLayout != null) {
                            setInputError(newPwdLayout, message);
                        }
                    }
                }, this, null, params);
    }

    /**
     * Thin wrapper so both TextWatchers and the failure callback set errors the same way.
     */
    private void setInputError(TextInputLayout layout, String error) {
        layout.setError(error);
    }

    private FindPwdActivity getFindPwdActivity() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) return null;
        if (!(fragmentActivity instanceof FindPwdActivity)) return null;
        return (FindPwdActivity) fragmentActivity;
    }
}
