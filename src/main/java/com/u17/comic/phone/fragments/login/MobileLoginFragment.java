/*
 * Logs in with a phone number and a verification code, gated by a terms checkbox. Typing exactly
 * 11 characters into the number field enables the login button and moves focus to the code field.
 * The button press and completion of the code field either request a code or log in, and logging
 * in needs the checkbox ticked. The terms text carries two clickable spans that open the service
 * agreement and privacy policy pages, while ParentClickMovementMethod passes taps elsewhere on the
 * text to the parent so the whole row can toggle the checkbox.
 */
package com.u17.comic.phone.fragments.login;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.commonui.U17CountDownButton;
import com.u17.commonui.VerifyEditText;
import com.u17.configs.ApiUrls;

/**
 * 手机号验证码登录Fragment
 */

public class MobileLoginFragment extends BaseLoginFragment {

    private EditText mobileInput;
    private VerifyEditText codeInput;
    private CheckBox protocolCheck;
    private TextView protocolText;
    private RelativeLayout protocolLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mobile_login, container, false);
    }

    @Override
    protected void bindViews(View v) {
        super.bindViews(v);
        mobileInput = (EditText) v.findViewById(R.id.et_login_mobile);
        codeInput = (VerifyEditText) v.findViewById(R.id.et_login_code);
        protocolCheck = (CheckBox) v.findViewById(R.id.cb_login);
        protocolText = (TextView) v.findViewById(R.id.tv_protocol);
        protocolLayout = (RelativeLayout) v.findViewById(R.id.rl_protocol);

        // Focus starts in the number field so the phone is typed first.
        mobileInput.requestFocus();

        //点击整个条款区域切换勾选
        protocolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                protocolCheck.setChecked(!protocolCheck.isChecked());
            }
        });

        //政策设置
        protocolText.setMovementMethod(new ParentClickMovementMethod());
        // A transparent highlight stops a tapped link from being painted with a selection colour.
        protocolText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        String policText = getActivity().getResources().getString(R.string.login_mobile_polic);
        SpannableString spannableString = new SpannableString(policText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //协议页面
                U17HtmlActivity.startWithToolbar(getActivity(), "https://m.comic-app.example/wap/activity/userProtocol", getString(R.string.protocol));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Both spans use the same colour with no underline or shadow, so links differ from
                // plain text only by colour.
                ds.setColor(Color.parseColor("#4FC6D8"));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        // The offsets are fixed character positions in the login_mobile_polic string: characters 6
        // to 13 open the service agreement and 14 to 23 the privacy policy, so changing that
        // string's text means updating these numbers, and an offset past its end makes setSpan
        // throw.
        spannableString.setSpan(clickableSpan, 6, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //添加隐私政策点击
        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //隐私政策页面
                U17HtmlActivity.startWithToolbar(getActivity(), ApiUrls.getPolicyUrl(), "用户隐私保护政策");

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#4FC6D8"));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        spannableString.setSpan(clickableSpan, 14, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolText.setText(spannableString);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Exactly 11 characters enables the button; 10 or 12 disables it again, and no
                // digit check is made.
                if (charSequence.length() == 11) {
                    loginButton.setEnabled(true);
                    codeInput.focusInput();
                } else
                    loginButton.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requesting a code is not gated by the checkbox; only a login with six or more
                // code characters requires it.
                if (getVerifyCode().length() < 6)
                    sendVerifyCode();
                else {
                    if (!protocolCheck.isChecked()) {
                        showToast2("请阅读并同意《用户服务协议》、《用户隐私保护政策》");
                        return;
                    }
                    loginWithVerifyCode();
                }
            }
        });
        codeInput.setInputCompleteListener(new VerifyEditText.InputCompleteListener() {
            @Override
            public void onInputComplete(VerifyEditText et, String mobile) {
                // As with the button, a completed code only logs in after codeSent is set and the
                // checkbox is ticked; the button is switched to state 1 with the login label
                // before the checkbox check, so it keeps that state even when the toast stops the
                // login.
                if (codeSent) {
                    ((U17CountDownButton) loginButton).applyState(1, "登录");
                    if (!protocolCheck.isChecked()) {
                        showToast2("请阅读并同意《用户服务协议》、《用户隐私保护政策》");
                        return;
                    }
                    loginWithVerifyCode();
                }
            }

            // Any edit that leaves the code unfinished returns the countdown button to state 0.
            @Override
            public void onInputIncomplete() {
                ((U17CountDownButton) loginButton).applyState(0, null);
            }
        });
    }

    @Override
    protected String getVerifyCode() {
        return codeInput.getContent();
    }

    @Override
    protected String getPhone() {
        // Returns the typed number as is; the 11-character check exists only in the text watcher.
        return mobileInput.getText().toString();
    }

    @Override
    public void onInputError(int field) {
        // Field 0 shakes the number input and field 1 the code input.
        if (field == 0) {
            shakeView(mobileInput);
        } else if (field == 1) {
            shakeView(codeInput);
        }
    }

    @Override
    protected String getLoginType() {
        return "mobile";
    }

    @Override
    protected int getLoginDialogType() {
        return 2;
    }

    /**
     * 未点中链接时把抬起事件交给父布局处理点击
     */
    public class ParentClickMovementMethod extends LinkMovementMethod {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            // The superclass handles taps on a link span and reports whether it did; only when it
            // did not is an ACTION_UP turned into a click on the parent ViewGroup, and every other
            // case returns the superclass result.
            boolean result = super.onTouchEvent(widget, buffer, event);
            if (!result) {
                int action = event.getAction();

                if (action == MotionEvent.ACTION_UP) {
                    ViewParent parent = widget.getParent();
                    if (parent instanceof ViewGroup) {
                        return ((ViewGroup) parent).performClick();
                    }
                }
            }
            return result;
        }
    }
}
