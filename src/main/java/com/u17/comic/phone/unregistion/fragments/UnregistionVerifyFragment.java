/*
 * Verifies the account before unregistering, in two steps on a single button. First the user types
 * the account and taps the button, which requests a code from memberOffSendCodeUrl and runs a
 * countdown. Once the VerifyEditText code is complete, the same button submits to memberOffUrl. On
 * success the app logs out and the completion fragment replaces this one. accountType, read in
 * onCreate, drives the texts, the input type and margin, and the "phone"/"email" value sent in
 * both requests.
 */
package com.u17.comic.phone.unregistion.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.unregistion.activity.UnregistionProcessActivity;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.U17CountDownButton;
import com.u17.commonui.VerifyEditText;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;

public class UnregistionVerifyFragment extends BaseFragment {
    private View topBar;
    private ImageView backButton;
    private TextView titleText;
    private TextView bindMsgHint;
    private TextView bindMsgText;
    private TextView inputHint;
    private Button verifyButton;
    private EditText accountInput;
    private VerifyEditText codeInput;
    /**
     * Defaults to 0 (TYPE_PHONE) when there are no arguments.
     */
    private int accountType;
    /**
     * Stays null with no current user; the bound label is then left unset, and the phone match in
     * sendSmsCode fails.
     */
    private UserEntity user;

    /**
     * Left margins in pixels for the account field: 29dp in phone mode next to the "+86" label,
     * 9dp in email mode.
     */
    private int phoneMargin;
    private int emailMargin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            accountType = getArguments().getInt(UnregistionProcessActivity.KEY_UNREGISTION_TYPE);
        }
        if (UserManager.getCurrentUser() != null) {
            user = UserManager.getCurrentUser();
        }
        phoneMargin = DensityUtils.dipToPx(getContext(), 29f);
        emailMargin = DensityUtils.dipToPx(getContext(), 9f);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unregistion_verify, container, false);
        initViews(view);
        bindListeners();
        return view;
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                popBackStack();
            }
        });
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The first non-empty text enables the button that initViews disabled; clearing
                // the text does not disable it again.
                if (s.length() > 0) {
                    verifyButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // One button serves both steps, and the length of the entered code decides which request a
        // click sends.
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // An incomplete code means the button still requests one; a full code submits it
                if (getCodeText().length() < 6) {
                    sendSmsCode();
                } else {
                    submit();
                }

            }
        });
        // A complete code switches the button to state 1 with the confirm label, and an incomplete
        // one returns it to state 0.
        codeInput.setInputCompleteListener(new VerifyEditText.InputCompleteListener() {
            @Override
            public void onInputComplete(VerifyEditText et, String s) {
                ((U17CountDownButton)verifyButton).applyState(1, "确认注销");
            }

            @Override
            public void onInputIncomplete() {
                ((U17CountDownButton)verifyButton).applyState(0, null);
            }
        });
    }

    private void submit() {
        // Same liveness guard as the callbacks, so no request starts for a detached fragment.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        if (!DensityUtils.isNetworkConnected(getContext())) {
            showToast("请求主人连接三次元网络");
            return;
        }
        String verityCode = getCodeText();
        // Reached only from a click with at least 6 characters, so in practice the code sent has
        // exactly 6.
        if (!TextUtils.isEmpty(verityCode) && verityCode.length() <= 6) {
            verifyCode(verityCode);
        } else {
            showToast("请输入正确的验证码");
        }

    }

    private void verifyCode(String verityCode) {
        // Any accountType other than TYPE_PHONE is sent as "email", matching the branch in
        // updateHintByType.
        final String type = accountType == UnregistionProcessActivity.TYPE_PHONE ? "phone" : "email";
        String url = ApiUrls.memberOffUrl(getContext(), type, verityCode);
        // The loader is tagged with a fixed string here, while the send-code request is tagged
        // with this fragment.
        ResponseLoaderFactory.createLoader(getContext(), url, Object.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }
                // The session is logged out before the screen changes, so the completion page
                // shows an already logged-out state.
                U17App.getInstance().logout();
                onUnregistSuccess();
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }
                showToast(msg);
            }
        }, "unregistionAccpunt");
    }

    private void onUnregistSuccess() {
        // Unlike the other guards, this one does not check isAdded.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Hides the keyboard opened for the code field before the completion fragment replaces
        // this view.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(codeInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // The completion screen reads no arguments, so null is passed.
        showFragment(getContext(), R.id.fragment_unregistion_container,
                UnregistionCompleteFragment.class.getName(),
                null,
                false);
    }

    private void sendSmsCode() {
        String accountText = getAccountText();
        String toastString = null;
        String textEmpty = null;
        String bind = null;
        // Chooses the empty and mismatch prompts and the bound value for the current account type.
        if (accountType == UnregistionProcessActivity.TYPE_PHONE) {
            textEmpty = "请输入手机号";
            toastString = "请输入与绑定相符的手机号";
            bind = user == null ? null : user.getPhoneNumber();
        } else {
            textEmpty = "请输入邮箱号";
            toastString = "请输入与绑定相符的邮箱号";
            bind = user == null ? null : user.getEmail();
        }
        if (TextUtils.isEmpty(accountText)) {
            showToast(textEmpty);
            return;
        }
        // Only phone accounts must match the bound value exactly; for email, any non-empty input
        // is sent. For example, a bound value of 13812345678 passes only if the same 11 digits are
        // typed, and with no user, bind is null and every input is rejected.
        if ((accountType == UnregistionProcessActivity.TYPE_PHONE) && !accountText.equals(bind)) {
            showToast(toastString);
            return;
        }
        if(!DensityUtils.isNetworkConnected(getActivity())){
            showToast("网络连接错误");
            return;
        }
        // The button stays disabled with the sending text until a callback runs: success starts
        // the countdown, and an error stops it and shows the server message.
        verifyButton.setEnabled(false);
        verifyButton.setText("正在发送验证码...");
        String type = accountType == UnregistionProcessActivity.TYPE_PHONE ? "phone" : "email";
        String url = ApiUrls.memberOffSendCodeUrl(getContext(), type, getAccountText());
        ResponseLoaderFactory.createLoader(getContext(), url, Object.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                    return;
                }
                showToast(getString(R.string.find_pwd_phone_prompt));
                ((U17CountDownButton)verifyButton).startCountDown();
            }

            @Override
            public void onError(int errorId, String error) {
                if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                    return;
                }
                showToast(error);
                ((U17CountDownButton)verifyButton).stopCountDown();
            }
        }, this);
    }

    private void initViews(View view) {
        topBar = view.findViewById(R.id.view_topbar);
        backButton = (ImageView)topBar.findViewById(R.id.iv_toolbar_back);
        titleText = (TextView)topBar.findViewById(R.id.tv_toolbar_title);
        bindMsgHint = (TextView)view.findViewById(R.id.tv_verify_bind_msg_hint);
        bindMsgText = (TextView)view.findViewById(R.id.tv_verify_bind_msg);
        inputHint = (TextView)view.findViewById(R.id.tv_input_hint);
        accountInput = (EditText)view.findViewById(R.id.et_verify_account);
        codeInput = (VerifyEditText)view.findViewById(R.id.et_verify_code);
        verifyButton = (Button)view.findViewById(R.id.btn_verify);
        // Starts disabled until the account field receives text.
        verifyButton.setEnabled(false);
        updateHintByType();
    }

    private void updateHintByType()  {
        String title = null;
        String bindHint = null;
        String bindText = null;
        String inputHintText = null;
        String inputText = null;
        if (accountType == UnregistionProcessActivity.TYPE_PHONE) {
            title = "验证手机";
            bindHint = "绑定手机号码：";
            if (!CommonUtil.isNull(user)) {
                String phoneNum = user.getPhoneNumber();
                // For example, 13812345678 is shown as 138****5678: the first three and last four
                // characters are kept.
                if (!TextUtils.isEmpty(phoneNum)) {
                    // Masks the middle digits of the bound phone number
                    bindText = phoneNum.substring(0, 3) + "****" + phoneNum.substring(phoneNum.length() - 4, phoneNum.length());
                }
            }
            inputHintText = "+86";
            inputText = "请输入完整手机号";
            if (accountInput != null) {
                // The existing layout params are changed in place, and only the left margin
                // differs between the two modes.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)accountInput.getLayoutParams();
                params.setMargins(phoneMargin, 0, 0, 0);
                accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
            }
        } else {
            title = "验证电子邮箱";
            bindHint = "注册邮箱：";
            if (!CommonUtil.isNull(user)) {
                String email = user.getEmail();
                if (!TextUtils.isEmpty(email)) {
                    bindText = email;
                }
            }
            inputHintText = "邮箱地址";
            inputText = "请输入完整邮箱";
            if (accountInput != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)accountInput.getLayoutParams();
                params.setMargins(emailMargin, 0, 0, 0);
                accountInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
        }
        titleText.setText(title);
        bindMsgHint.setText(bindHint);
        // With no bound value, bindMsgText keeps the text it had from the layout.
        if (!TextUtils.isEmpty(bindText)) {
            bindMsgText.setText(bindText);
        }
        inputHint.setText(inputHintText);
        accountInput.setHint(inputText);
        // Focus goes to the account field, since it must be filled before a code can be requested.
        accountInput.requestFocus();
    }

    private String getCodeText() {
        // The code comes from VerifyEditText.getContent; its length decides between sending a code
        // and submitting.
        return codeInput.getContent();
    }

    private String getAccountText() {
        return accountInput.getText().toString();
    }
}
