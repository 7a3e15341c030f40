/*
 * Second step of a password change: it takes the session key that ChangePwdFragment1 passes in its
 * arguments, checks the new password and its confirmation, and sends the new password to the reset
 * endpoint for that key. The key is read once in onCreate and every submit depends on it. On
 * success the host ChangePwdActivity moves on to ChangePwdFragment3.
 */
package com.u17.comic.phone.fragments.change_pwd;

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

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.account.ChangePwdActivity;
import com.u17.commonui.BaseFragment;
import com.u17.configs.ApiUrls;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.utils.InputValidator;

import java.util.HashMap;

public class ChangePwdFragment2 extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments sessionKey stays null, and submitPassword then ignores every
            // click.
            sessionKey = getArguments().getString("code_account_session_key");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_pwd2, container, false);
        bindViews(view);
        setListeners();
        return view;
    }

    private String sessionKey;

    private void setListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                submitPassword();
            }
        });
    }

    private EditText passwordEdit;
    private EditText confirmEdit;
    private Button submitButton;

    private void bindViews(View view) {
        passwordEdit = (EditText) view.findViewById(R.id.et_change_pwd_pwd);
        confirmEdit = (EditText) view.findViewById(R.id.et_change_pwd_pwd_confirm);
        submitButton = (Button) view.findViewById(R.id.btn_change_pwd);
    }

    private void submitPassword() {
        // With no session key or no host activity the click is dropped silently, with no message
        // shown.
        if (getActivity() == null || TextUtils.isEmpty(sessionKey)) {
            return;
        }
        // Both fields are trimmed before checking, so leading and trailing spaces never become
        // part of the password.
        String pwd = passwordEdit.getText().toString().trim();
        String confirm = confirmEdit.getText().toString().trim();

        // As in the first step, the validator returns "true" or an error message; the password
        // field is checked first, so its error wins when both fields are invalid.
        String validation = InputValidator.validatePasswordRequired(pwd);
        if (!validation.equals("true")) {
            showToast(validation);
            shakeView(passwordEdit);
            return;
        }
        validation = InputValidator.validatePasswordRequired(confirm);
        if (!validation.equals("true")) {
            showToast(validation);
            shakeView(confirmEdit);
            return;
        }
        // The match test runs only after both fields pass on their own; on a mismatch the
        // confirmation field is the one that shakes.
        if (!confirm.equals(pwd)) {
            showToast(getContext().getString(R.string.find_pwd_reset_different_prompt));
            shakeView(confirmEdit);
            return;
        }

        hostActivity.showDialog2(getActivity().getString(R.string.find_pwd_progress_dialog_title),
                getActivity().getString(R.string.find_pwd_dialog_content_2));

        HashMap<String, String> params = new HashMap<>();
        // At this point confirm equals pwd, so either could be sent. The value travels
        // Base64-encoded in the request params under "password", while the URL carries only the
        // session key.
        params.put("password", Base64.encodeToString(confirm.getBytes(), Base64.DEFAULT));

        String url = ApiUrls.getResetPasswordUrl(getContext(), sessionKey);
        GsonVolleyLoaderForObject<Object> loader = ResponseLoaderFactory.createLoader(
                getContext(), url, Object.class
        );
        loader.load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Closes the dialog opened by showDialog2 before the success toast.
                hostActivity.hideLoading();
                showToast(getActivity().getString(R.string.find_pwd_reset_success));

                ChangePwdActivity host = (ChangePwdActivity) getActivity();
                // The final screen takes no arguments, so null is passed.
                host.showFragment(ChangePwdFragment3.class.getName(), null);
            }

            @Override
            public void onError(int errorId, @NonNull String errorMessage) {
                if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                hostActivity.hideLoading();
                showToast(errorMessage);
            }
        }, this, null, params);
    }
}
