/*
 * First step of password recovery: the user enters a bound phone number or email, gets a code sent
 * to it, and submits that code to obtain a session key. One button drives the flow. Until a code
 * has been sent and six characters are typed, it validates the account and starts a send,
 * optionally behind a behaviour captcha dialog that AppConfig switches on. After that, it submits
 * the code. requestCode and verifyCode each work out the account type again from the text field,
 * so editing the account between steps changes what is checked. On success the session key is
 * passed to ForgetPwdFragment2 through the host ForgetPwdActivity.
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
import android.webkit.WebView;
import android.widget.EditText;

import com.u17.loader.imageloader.SizedImageRequest;

import com.dx.mobile.captcha.DXCaptchaEvent;
import com.dx.mobile.captcha.DXCaptchaListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.account.ForgetPwdActivity;
import com.u17.comic.phone.dialog.CaptchaDialog;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.U17CountDownButton;
import com.u17.commonui.VerifyEditText;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.PassportInfoResult;
import com.u17.utils.DensityUtils;
import com.u17.utils.InputValidator;

import java.util.Map;

public class ForgetPwdFragment1 extends BaseFragment {

    private EditText accountInput;
    private VerifyEditText codeInput;
    private U17CountDownButton sendButton;

    /**
     * Becomes true after the first successful send and stays true, which switches both the button
     * and the code field to submitting.
     */
    private boolean codeSent;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_forget_pwd1, container, false);
        findViews(root);
        initListeners();
        return root;
    }

    private void initListeners() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The account is validated here, before any captcha, so an invalid entry never
                // opens the dialog. The warning appears only when the text fails both the phone
                // and the email check.
                if (!codeSent || codeInput.getContent().length() != 6) {
                    String validateAccount = accountInput.getText().toString();
                    if (!"true".equals(InputValidator.validatePhone(validateAccount))
                            && !"true".equals(InputValidator.validateEmail(validateAccount))) {
                        showToast("请输入绑定的手机号或邮箱");
                        shakeView(accountInput);
                    } else {
                        requestCaptcha();
                    }
                } else {
                    verifyCode(codeInput.getContent());
                }
            }
        });

        codeInput.setInputCompleteListener(new VerifyEditText.InputCompleteListener() {
            @Override
            public void onInputComplete(VerifyEditText editText, String codeContent) {
                // A complete code typed before any successful send is ignored. After one, the
                // button shows next step and the code is checked right away.
                if (codeSent) {
                    sendButton.applyState(1, "下一步");
                    verifyCode(codeContent);
                }
            }

            @Override
            public void onInputIncomplete() {
                sendButton.applyState(0, null);
            }
        });
    }

    /**
     * 加载行为验证码，验证成功后发送信息验证码
     */
    private void requestCaptcha() {
        // When this config flag is off, the send goes out with no captcha token and no dialog to
        // close.
        if (AppConfig.getInstance().isValidationDialogShow()) {
            final CaptchaDialog captchaDialog = new CaptchaDialog(getContext());
            captchaDialog.setCaptchaListener(new DXCaptchaListener() {
                @Override
                public void handleEvent(WebView webView, DXCaptchaEvent event, Map<String, String> params) {
                    // The captcha result can arrive after the fragment is gone; it is then dropped
                    // and nothing is sent.
                    if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                        return;
                    }
                    // Only the success event triggers a send. It passes the dialog's token and the
                    // dialog itself so requestCode can close it once the server answers; other
                    // events leave the dialog open.
                    if (event == DXCaptchaEvent.DXCAPTCHA_SUCCESS) {
                        requestCode(params.get("token"), captchaDialog);
                    }
                }
            });

            if (!captchaDialog.isShowing()) {
                captchaDialog.show();
            }
        } else {
            requestCode(null, null);
        }
    }

    private void findViews(View root) {
        accountInput = (EditText) root.findViewById(R.id.et_forget_pwd_account);
        codeInput = (VerifyEditText) root.findViewById(R.id.et_forget_pwd_code);
        sendButton = (U17CountDownButton) root.findViewById(R.id.btn_forget_pwd);
    }

    /**
     * Points the drawee at the verify-image URL, requested at 110 dp converted to pixels, with
     * tap-to-retry off and animations playing automatically.
     */
    private void loadImage(U17DraweeView draweeView) {
        SizedImageRequest imageRequest = new SizedImageRequest(ApiUrls.getVerifyImageUrl(getContext()), DensityUtils.dip2px(getActivity(), 110.0F),
                AppConfig.IMAGE_REQUEST_OPTION);
        draweeView.setController(draweeView.getControllerBuilder().setImageRequest(imageRequest)
                .setTapToRetryEnabled(false).setAutoPlayAnimations(true).build());
    }

    /**
     * 发送短信验证码
     */
    private void requestCode(String token, final CaptchaDialog captcha) {
        String accountText = accountInput.getText().toString();
        String accountType;
        // Phone is tested first, so text that both validators accept is sent as type 0. "0" means
        // phone and "1" means email, which the success toast also relies on.
        if ("true".equals(InputValidator.validatePhone(accountText))) {
            accountType = "0";
        } else if ("true".equals(InputValidator.validateEmail(accountText))) {
            accountType = "1";
        } else {
            showToast("请输入绑定的手机号或邮箱");
            return;
        }

        // The network check comes after account validation, so a bad account is reported even when
        // offline.
        if (!DensityUtils.isNetworkConnected(getActivity())) {
            showToast("网络连接错误");
            return;
        }

        // The account goes into the URL as Base64 of its bytes in the platform default charset,
        // not as plain text.
        String encodedText = Base64.encodeToString(accountText.getBytes(), Base64.DEFAULT);

        String url = ApiUrls.getForgetPwdSendCodeUrl(getContext(), encodedText, accountType, token);
        // A final copy is needed so the anonymous callback below can read the type.
        final String finalAccountType = accountType;
        ResponseLoaderFactory.createLoader(getContext(), url, Object.class).load(
                new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                            return;
                        }
                        codeSent = true;
                        String prompt = "0".equals(finalAccountType) ?
                                getActivity().getString(R.string.find_pwd_phone_prompt) : getActivity().getString(R.string.find_pwd_mail_prompt);
                        showToast(prompt);
                        sendButton.startCountDown();

                        // The captcha dialog is closed on both outcomes. It is null when no
                        // captcha was shown.
                        if(null != captcha && captcha.isShowing()){
                            captcha.hideCaptcha();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String reason) {
                        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                            return;
                        }
                        showToast(reason);
                        sendButton.stopCountDown();

                        if(null != captcha && captcha.isShowing()){
                            captcha.hideCaptcha();
                        }
                    }
                }, this);
    }

    private void verifyCode(String code) {
        // Returns without feedback while activityCallback is null.
        if (activityCallback == null) {
            return;
        }

        // The account is validated again because its text may have changed since the code was
        // sent, and its type goes into the check request.
        String accountText = accountInput.getText().toString();
        String accountType;
        if ("true".equals(InputValidator.validatePhone(accountText))) {
            accountType = "0";
        } else if ("true".equals(InputValidator.validateEmail(accountText))) {
            accountType = "1";
        } else {
            showToast("请输入绑定的手机号或邮箱");
            shakeView(accountInput);
            return;
        }

        // 验证码验证
        String validateMobile = InputValidator.validateVerifyCode(code);
        if (!validateMobile.equals("true")) {
            showToast(validateMobile);
            shakeView(codeInput);
            return;
        }

        showLoading(R.string.find_pwd_dialog_content_1);

        String encodedText = Base64.encodeToString(accountText.getBytes(), Base64.DEFAULT);
        // The check uses the same Base64 account and type as the send, but no captcha token.
        String url = ApiUrls.getForgetPwdCheckCodeUrl(getContext(), encodedText, code, accountType, null);
        ResponseLoaderFactory.createLoader(getContext(), url, PassportInfoResult.class).load(
                new GsonVolleyLoaderForObject.ObjectLoadCallback<PassportInfoResult>() {
                    @Override
                    public void onSuccess(PassportInfoResult result) {
                        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        hideLoading();

                        // Moves on only when a session key came back; a result without one just
                        // hides the loading dialog and leaves the user here. The key is stored
                        // under code_account_session_key, which ForgetPwdFragment2 reads in
                        // onCreate.
                        if (result != null && !TextUtils.isEmpty(result.getSesionkey())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("code_account_session_key", result.getSesionkey());
                            ForgetPwdActivity activity = (ForgetPwdActivity) getActivity();
                            activity.showFragment(ForgetPwdFragment2.class.getName(), bundle);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String reason) {
                        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                            return;
                        }
                        hideLoading();
                        showToast("验证失败：" + reason);
                    }
        }, this);
    }
}
