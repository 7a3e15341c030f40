/*
 * Second step of recovery: it shows the bound phone or mail from the passed binding info, sends a
 * code to it behind a resend countdown, then verifies the typed code and forwards the returned
 * session key to the host. The binding info and the is_change_pwd flag come from the arguments and
 * choose the labels and request URLs. A Handler drives countdownTask: startCountdown posts it,
 * tick counts down and reposts once a second, and resetCountdown restores the full count and
 * re-enables the send link. onDestroy drops any pending tick.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.FindPwdActivity;
import com.u17.commonui.BaseFragment;
import com.u17.configs.AppPaths;
import com.u17.loader.ContentLoader;
import com.u17.loader.LoaderFactory;
import com.u17.loader.entitys.PassportInfoResult;
import com.u17.utils.InputValidator;
import com.u17.utils.DateUtils;

public class FindPwdPhoneFragment extends BaseFragment {

    private TextView userText;
    private TextInputEditText checkCodeInput;
    private TextView getCodeView;
    private Button nextButton;

    /**
     * Type 0 means the code goes to the phone and type 1 to the mail, as the comments in
     * sendAuthCode state.
     */
    private PassportInfoResult bindingInfo;
    private boolean isChangePwd;

    /**
     * Seconds left before the send link is enabled again; resetCountdown restores it to
     * countdownTotal.
     */
    private int countdownLeft;
    private int countdownTotal = 120;
    /**
     * Created with the fragment, so it posts to the looper of the thread that builds the fragment.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key reads as false, which selects the find-password URLs.
            isChangePwd = getArguments().getBoolean("is_change_pwd");
            bindingInfo = getArguments().getParcelable("code_binding_info");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_find_pwd_phone, container, false);
        userText = (TextView) contentView.findViewById(R.id.tv_find_pwd_by_mobile_user);
        checkCodeInput = (TextInputEditText) contentView.findViewById(R.id.et_find_pwd_by_mobile_check_code);
        getCodeView = (TextView) contentView.findViewById(R.id.tv_find_pwd_by_mobile_get_check_code);
        nextButton = (Button) contentView.findViewById(R.id.btn_find_pwd_by_mobile_next);

        // Called only after getCodeView is bound, because resetCountdown writes its text and
        // enabled state.
        resetCountdown();
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Types other than 0 or 1 keep the layout's default text and hint.
        if (bindingInfo != null) {
            int type = bindingInfo.getType();
            if (type == 0) {
                userText.setText(String.format(getContext().getString(R.string.find_pwd_binding_phone), bindingInfo.getPhone()));
                checkCodeInput.setHint(getContext().getString(R.string.find_pwd_phone_auth_code));
            } else if (type == 1) {
                userText.setText(String.format(getContext().getString(R.string.find_pwd_binding_mail), bindingInfo.getMail()));
                checkCodeInput.setHint(getContext().getString(R.string.find_pwd_mail_auth_code));
            }
        }

        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAuthCode();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyAuthCode();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending tick so it cannot run against the destroyed view.
        if (handler != null) handler.removeCallbacks(countdownTask);
    }

    /**
     * One shared Runnable instance, so removeCallbacks in resetCountdown and onDestroy can find
     * what was posted.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    private void startCountdown() {
        getCodeView.setEnabled(false);
        // The first tick comes after 100 ms. With a total of 120 it shows 119s, then 118s every
        // second down to 1s; the next tick reaches 0 and resets.
        handler.postDelayed(countdownTask, 100);
    }

    private void tick() {
        countdownLeft--;
        // A value of 0 or less ends the countdown, and no further post is made.
        if (countdownLeft > 0) {
            getCodeView.setText(countdownLeft + "s");
            handler.postDelayed(countdownTask, 1000);
        } else {
            resetCountdown();
        }
    }

    private void resetCountdown() {
        countdownLeft = countdownTotal;
        // Also stops a countdown in progress, which matters when a failed send resets early.
        handler.removeCallbacks(countdownTask);
        getCodeView.setText(getContext().getString(R.string.find_pwd_auth_code));
        getCodeView.setEnabled(true);
    }

    private void sendAuthCode() {
        if (!DateUtils.isNetworkConnected(getActivity())) {
            showToast("网络连接错误");
            return;
        }

        // Without a name no code can be requested, so it returns with no message.
        if (bindingInfo == null || TextUtils.isEmpty(bindingInfo.getName())) {
            return;
        }

        getCodeView.setEnabled(false);
        // The countdown starts before the request, so the link stays disabled while the send is in
        // flight.
        startCountdown();

        String url;
        // The change-password URL carries only the type; the find-password URL also carries the
        // Base64-encoded account name.
        if (isChangePwd) {
            url = AppPaths.getChangePwdSendCodeUrl(getContext(), String.valueOf(bindingInfo.getType()));
        } else {
            url = AppPaths.getFindPwdSendCodeUrl(getContext(),
                    Base64.encodeToString(bindingInfo.getName().getBytes(), Base64.DEFAULT),
                    bindingInfo.getType() + "");
        }
        LoaderFactory.create(getContext(), url, Object.class)
                .startLoad(new ContentLoader.Callback<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        // A null context means the fragment is no longer attached, so nothing is
                        // shown.
                        if (getContext() == null) return;
                        String prompt;
                        if (bindingInfo.getType() == 0) {// type:0 - mobile
                            prompt = getContext().getString(R.string.find_pwd_phone_prompt);
                        } else {// type:1 - email
                            prompt = getContext().getString(R.string.find_pwd_mail_prompt);
                        }
                        showToast(prompt);
                    }

                    @Override
                    public void onFailure(int response, String responseMessage) {
                        if (getContext() == null) return;
                        showToast(responseMessage);
                        // A failed send ends the countdown at once so the user can request again.
                        resetCountdown();
                    }
                }, this);
    }

    /**
     * Validates the typed code, shows the progress dialog, and asks the server to verify the code
     * for this name and type. Only a non-empty session key in the reply moves the flow on.
     */
    private void verifyAuthCode() {
        if (bindingInfo == null || TextUtils.isEmpty(bindingInfo.getName())) {
            return;
        }
        final FindPwdActivity activity = getFindPwdActivity();
        if (activity == null) return;

        String code = checkCodeInput.getText().toString().trim();
        String codeStatus = InputValidator.validateAuthCode(code);
        if (!codeStatus.equals("true")) {
            showToast(codeStatus);
            return;
        }
        activity.showProgressDialog(getContext().getString(R.string.find_pwd_progress_dialog_title)
                , getContext().getString(R.string.find_pwd_dialog_content_1));

        // Stays null in the find flow and becomes "1" in the change-password flow before it is
        // passed to getVerifyCodeUrl.
        String isResetPwd = null;
        if (isChangePwd) {
            isResetPwd = "1";
        }
        String url = AppPaths.getVerifyCodeUrl(getContext(),
                Base64.encodeToString(bindingInfo.getName().getBytes(), Base64.DEFAULT),
                code, bindingInfo.getType() + "", isResetPwd);
        LoaderFactory.create(getContext(), url, PassportInfoResult.class)
                .startLoad(new ContentLoader.Callback<PassportInfoResult>() {
                    @Override
                    public void onSuccess(PassportInfoResult passportInfoResult) {
                        if (isDetached() || activity == null || activity.isFinishing())
                            return;
                        activity.hideLoading();
                        // A null reply or an empty session key only hides the dialog.
                        if (passportInfoResult != null && !TextUtils.isEmpty(passportInfoResult.getSesionkey())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("code_account_session_key", passportInfoResult.getSesionkey());
                            // Sends the session key under code_account_session_key to the
                            // activity's step 1184788.
                            activity.goToStep(1184788, bundle);
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        // Unlike onSuccess, this callback does not check for detachment before
                        // touching the activity and showing the toast.
                        activity.hideLoading();
                        showToast("验证失败：" + s);
                    }

                }, this);
    }

    private FindPwdActivity getFindPwdActivity() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) return null;
        if (!(fragmentActivity instanceof FindPwdActivity)) return null;
        return (FindPwdActivity) fragmentActivity;
    }
}
