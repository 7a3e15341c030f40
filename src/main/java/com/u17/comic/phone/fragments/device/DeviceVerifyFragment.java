/*
 * Verifies the current device as the account's main device with an SMS code sent to the bound
 * phone. The screen shows the masked phone number. The single button first requests a code, and
 * once six characters are typed it submits them. The code field also submits by itself as soon as
 * it is complete, but only after a code was sent. The codeSent flag links these paths: it is set
 * only after a successful send and gates automatic submission. A successful check marks the
 * current user as having a main device and switches the host to DeviceListFragment.
 */
package com.u17.comic.phone.fragments.device;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.DeviceManagerActivity;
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

public class DeviceVerifyFragment extends BaseFragment {

    private TextView mobileText;
    private VerifyEditText codeInput;
    private U17CountDownButton sendButton;

    /**
     * Set true once a send succeeds and never cleared here, so every later complete entry submits
     * automatically.
     */
    private boolean codeSent;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_device_verify, null);
        findViews(root);
        showMaskedPhone();
        initListeners();
        return root;
    }

    private void initListeners() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Fewer than six characters means there is no full code yet, so the press requests
                // one. Six or more submits what is there, even if no send has succeeded.
                if (codeInput.getContent().length() < 6) {
                    sendVerifyCode();
                } else {
                    verifyCode(codeInput.getContent());
                }
            }
        });

        codeInput.setInputCompleteListener(new VerifyEditText.InputCompleteListener() {
            @Override
            public void onInputComplete(VerifyEditText editText, String codeContent) {
                // A full entry made before any successful send is ignored. After a send, the
                // button switches to its next-step state and the code is checked at once.
                if (codeSent) {
                    sendButton.applyState(1, "下一步");
                    verifyCode(codeContent);
                }
            }

            @Override
            public void onInputIncomplete() {
                // Returns the button to state 0 whenever the entry drops below complete.
                sendButton.applyState(0, null);
            }
        });
    }

    /**
     * 发送短信验证码
     */
    private void sendVerifyCode() {
        // Without a connection nothing is sent and the button stays enabled.
        if (!DensityUtils.isNetworkConnected(getActivity())) {
            showToast("网络连接错误");
            return;
        }

        // Disabled while the request runs, so repeated presses do not start parallel sends.
        sendButton.setEnabled(false);
        sendButton.setText("正在发送验证码...");

        String url = ApiUrls.getDeviceVerifyCodeUrl(getContext());
        ResponseLoaderFactory.createLoader(getContext(), url, Object.class).load(
                new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        // The response may arrive after the screen has closed or the fragment has
                        // left its activity. It is then dropped, so no toast or view update
                        // reaches a UI that is gone.
                        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                            return;
                        }
                        codeSent = true;
                        showToast(getString(R.string.find_pwd_phone_prompt));
                        sendButton.startCountDown();
                    }

                    @Override
                    public void onError(int errorCode, String reason) {
                        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                            return;
                        }
                        showToast(reason);
                        sendButton.stopCountDown();
                    }
                }, this);
    }

    private void verifyCode(String code) {
        // Nothing is checked while activityCallback is null; the method just returns without any
        // feedback.
        if (activityCallback == null) {
            return;
        }

        // 验证码验证
        String validateMobile = InputValidator.validateVerifyCode(code);
        // validateVerifyCode returns the string "true" for an acceptable code and an error message
        // otherwise; that message becomes the toast.
        if (!validateMobile.equals("true")) {
            showToast(validateMobile);
            shakeView(codeInput);
            return;
        }

        // Both callbacks hide this loading dialog again, except when the fragment is already gone
        // by then.
        showLoading(R.string.find_pwd_dialog_content_1);

        String url = ApiUrls.getDeviceCheckCodeUrl(getContext(), code, 0);
        ResponseLoaderFactory.createLoader(getContext(), url, PassportInfoResult.class).load(
                new GsonVolleyLoaderForObject.ObjectLoadCallback<PassportInfoResult>() {
                    @Override
                    public void onSuccess(PassportInfoResult result) {
                        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        hideLoading();
                        // Sets master_device to 1 on the cached current user before switching to
                        // the device list.
                        UserManager.getCurrentUser().setMaster_device(1);

                        DeviceManagerActivity activity = (DeviceManagerActivity) getActivity();
                        activity.showFragment(DeviceListFragment.class.getName());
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

    private void showMaskedPhone() {
        UserEntity user = UserManager.getCurrentUser();
        String userPhone = null;
        if (user != null && !TextUtils.isEmpty(user.getPhoneNumber())) {
            userPhone = user.getPhoneNumber();
        }

        String phoneString = "手机号码 ";
        if (!TextUtils.isEmpty(userPhone)) {
            // Keeps the first three characters and those at indices 7 to 10, so 12345678901
            // becomes 123****8901. With no number the label stays as the bare prefix.
            phoneString += userPhone.substring(0, 3) + "****" + userPhone.substring(7, 11);
        }

        mobileText.setText(phoneString);
    }

    private void findViews(View root) {
        mobileText = (TextView) root.findViewById(R.id.tv_device_mobile);
        codeInput = (VerifyEditText) root.findViewById(R.id.et_device_verifyCode);
        sendButton = (U17CountDownButton) root.findViewById(R.id.btn_device_button);
    }
}
