/*
 * First step of a password change: it shows the signed-in user's phone number masked, asks the
 * server to send a verification code, and checks the code the user types. One button does two
 * jobs. It sends a code while the input is short and verifies once six or more characters are
 * entered, and the code field's listeners relabel it to match. Completing the input also starts
 * verification, but only after a code has been sent. A successful check returns a session key,
 * which is handed to ChangePwdFragment2 through ChangePwdActivity.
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
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.account.ChangePwdActivity;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.U17CountDownButton;
import com.u17.commonui.VerifyEditText;
import com.u17.configs.ApiUrls;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.PassportInfoResult;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;
import com.u17.utils.InputValidator;

public class ChangePwdFragment1 extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_pwd1, container, false);
        // bindViews must run first because setListeners and showMaskedPhone both use the view
        // fields it assigns.
        bindViews(view);
        setListeners();
        showMaskedPhone();
        return view;
    }

    /**
     * Becomes true only after a send-code request succeeds, and nothing in this class sets it back
     * to false; until then a completed code entry does not start verification.
     */
    private boolean codeSent;
    private UserEntity user; // 这个存放用户的基本信息，如果需要验证手机，就从这里面拿输入验证码对应的手机号来验证

    // 使用脱敏处理来显示用户的手机号
    private void showMaskedPhone() {
        // This also fills user, which verifyCode later reads for the phone number, so it has to
        // run before any verification.
        user = UserManager.getCurrentUser();
        // With no signed-in user the host activity is closed, and the return keeps the
        // phone-masking code below from running on null.
        if (user == null) {
            showToast("账号异常，请重新登录");
            getActivity().finish();
            return;
        }
        String phone = user.getPhoneNumber();
        // Keeps the first three and the last four characters with four asterisks between, so an
        // 11-digit number shows as its digits 1–3, then ****, then digits 8–11.
        String maskedPhone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length());
        mobileText.setText(maskedPhone);
    }

    private void setListeners() {
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Fewer than 6 characters means the click is a send-code request; 6 or more means
                // it is a verify request with the current content.
                String code = codeEdit.getContent();
                if (code.length() < 6) {
                    requestCode();
                } else {
                    verifyCode(codeEdit.getContent());
                }
            }
        });
        codeEdit.setInputCompleteListener(new VerifyEditText.InputCompleteListener() {
            @Override
            public void onInputComplete(VerifyEditText editText, String text) {
                // Completing the input switches the button to state 1 labelled "下一步" (next) and
                // verifies at once, but only when a code was already sent from this fragment.
                if (codeSent) {
                    sendCodeButton.applyState(1, "下一步");
                    verifyCode(text);
                }
            }

            @Override
            public void onInputIncomplete() {
                // Deleting characters returns the button to state 0 with no label text passed.
                sendCodeButton.applyState(0, null);
            }
        });
    }

    private TextView mobileText;
    private VerifyEditText codeEdit;
    private U17CountDownButton sendCodeButton;

    private void bindViews(View view) {
        mobileText = (TextView) view.findViewById(R.id.tv_change_pwd_mobile);
        codeEdit = (VerifyEditText) view.findViewById(R.id.et_change_pwd_code);
        sendCodeButton = (U17CountDownButton) view.findViewById(R.id.btn_change_pwd);
    }

    private void requestCode() {
        // No request is made while offline, and the button is left as it was so the user can try
        // again.
        if (!DensityUtils.isNetworkConnected(getActivity())) {
            showToast("网络连接错误");
            return;
        }

        // The button is disabled and relabelled before the request so it cannot fire a second
        // request while the first is pending.
        sendCodeButton.setEnabled(false);
        sendCodeButton.setText("正在发送验证码...");

        String url = ApiUrls.getSendPhoneCodeUrl(getContext(), "0");
        GsonVolleyLoaderForObject<Object> loader = ResponseLoaderFactory.createLoader(
                getContext(),
                url,
                Object.class
        );
        loader.load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
            @Override
            public void onSuccess(@NonNull Object result) {
                // Callbacks can arrive after the user has left the screen; this guard skips all UI
                // work on a finishing activity or a detached fragment.
                if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                    return;
                }
                // Sets codeSent before starting the countdown, so a code entered from now on is
                // verified automatically.
                codeSent = true;
                showToast(getString(R.string.find_pwd_phone_prompt));
                sendCodeButton.startCountDown();
            }

            @Override
            public void onError(int errorId, @NonNull String errorMessage) {
                if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                    return;
                }
                showToast(errorMessage);
                sendCodeButton.stopCountDown();
            }
        }, this);
    }

    private void verifyCode(String code) {
        if (hostActivity == null) {
            return;
        }
        // InputValidator returns the literal string "true" for a valid code and an error message
        // otherwise; the message is shown and the field shakes.
        String validation = InputValidator.validateVerifyCode(code);
        if (!validation.equals("true")) {
            showToast(validation);
            shakeView(codeEdit);
            return;
        }
        // 验证手机，成功后跳转到下一步
        showLoading(R.string.find_pwd_dialog_content_1);

        // The number sent comes from user, not from the masked text on screen. It is
        // Base64-encoded with flag 0 (Base64.DEFAULT) from the string's default-charset bytes.
        String userPhone = Base64.encodeToString(user.getPhoneNumber().getBytes(), 0);

        String url = ApiUrls.getCheckPhoneCodeUrl(
                getContext(),
                userPhone,
                code,
                "0",
                "1"
        );
        GsonVolleyLoaderForObject<PassportInfoResult> loader = ResponseLoaderFactory.createLoader(
                getContext(),
                url,
                PassportInfoResult.class
        );

        loader.load(new GsonVolleyLoaderForObject.ObjectLoadCallback<PassportInfoResult>() {
            @Override
            public void onSuccess(PassportInfoResult result) {
                if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                hideLoading();
                // Only a non-empty session key moves the flow on. It is stored under
                // "code_account_session_key", the name ChangePwdFragment2 reads in onCreate; a
                // success without a key only hides the loading dialog.
                if (result != null && !TextUtils.isEmpty(result.getSesionkey())) {
                    Bundle args = new Bundle();
                    args.putString("code_account_session_key", result.getSesionkey());
                    // The cast requires this fragment to be hosted by ChangePwdActivity.
                    ChangePwdActivity activity = (ChangePwdActivity) getActivity();
                    activity.showFragment(ChangePwdFragment2.class.getName(), args);
                }
            }

            @Override
            public void onError(int errorId, @NonNull String errorMessage) {
                if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                    return;
                }
                hideLoading();
                showToast("验证失败：" + errorMessage);
            }
        }, this);
    }
}
