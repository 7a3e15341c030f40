/*
 * A one-tap login screen for China Unicom numbers. bindViews fills the view fields, shows the
 * cached number and builds an agreement line whose bracketed terms title is styled as a link.
 * setListeners then wires the login button, the agreement row toggle and the third-party login
 * entry, and it relies on those fields already being bound. Tapping login reads the token held by
 * CarrierAuthManager and passes it to the presenter as login type 2. Failures for that type come
 * back through showLoginErrorMsg, which clears the carrier cache and shows a dialog for the listed
 * error codes.
 */
package com.u17.comic.phone.fragments.login;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.CarrierAuthManager;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.comic.phone.activitys.account.ForgetPwdActivity;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.dialog.DialogUtils;
import com.u17.configs.AppConfig;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.utils.event.LoginErrorEvent;

/**
 * 用途：联通手机号一键登录界面
 */

public class UnicomAuthorizationFragment extends BaseLoginFragment {

    private TextView numberText;
    private Button loginButton2;
    private TextView protocolText;
    /**
     * Must be checked before the login button does anything. Tapping protocolLayout flips it.
     */
    private CheckBox agreementBox;
    private RelativeLayout protocolLayout;
    private TextView thirdLoginText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_unicom_login, container, false);
    }

    @Override
    protected void bindViews(View view) {
        thirdLoginText = view.findViewById(R.id.tv_login_third_login);
        protocolLayout = view.findViewById(R.id.rl_unicom_protocol);
        loginButton2 = view.findViewById(R.id.iv_login);
        numberText = view.findViewById(R.id.tv_unicom_number);
        protocolText = view.findViewById(R.id.tv_unicom_protocol);
        agreementBox = view.findViewById(R.id.cb_isAgreement);

        // Makes the span respond to taps. Taps that miss the span are passed on to the parent
        // layout, so tapping anywhere on the text still toggles the checkbox.
        protocolText.setMovementMethod(new ParentClickMovementMethod());
        // A transparent highlight stops a coloured background from flashing over the span while it
        // is pressed.
        protocolText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        SpannableString spannableString = new SpannableString("登录即同意《中国联通号码服务条款》并授权示例应用获取\n本机号码。");
        // Indices 5 to 17 (end exclusive) cover the 12 characters from 《 to 》 inclusive, so only
        // the terms title gets the link colour.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#00BCD4"));
                ds.setUnderlineText(false);      // 去下划线
                ds.clearShadowLayer();      // 去阴影
            }

            @Override
            public void onClick(View widget) {
            }
        }, 5, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolText.setText(spannableString);

        // The number is set only when the manager has a non-empty one. Otherwise the layout's own
        // text stays.
        if (!TextUtils.isEmpty(CarrierAuthManager.getInstance(getContext()).getPhoneNumber())) {
            numberText.setText(CarrierAuthManager.getInstance(getContext()).getPhoneNumber());
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        //登录按钮需要在协议选择框架钩之后才可以点击
        loginButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the checkbox ticked, only a toast is shown and no token is read.
                if (!agreementBox.isChecked()) {
                    showToast("请阅读并同意《中国联通号码服务条款》");
                } else {
                    ((BaseActivity) getActivity()).showDialog2("联通登录", "正在执行登录过程");
                    String carrierTokenId = CarrierAuthManager.getInstance(getContext()).getToken();
                    // Login goes ahead only with a non-empty token and an activity that is still
                    // running and attached. In every other case the progress dialog is just hidden
                    // again.
                    if (!TextUtils.isEmpty(carrierTokenId) && getActivity() != null && !getActivity().isFinishing() && !isDetached()) {
                        ((BaseActivity) getActivity()).hideLoading();
                        // Only the token and the "cucc" channel are filled in; the other URL
                        // arguments are empty strings.
                        String loginUrl = ApiUrls.openLoginWithAuthUrl(getActivity(), "", carrierTokenId, "", "", "cucc");
                        // Type 2 is the value showLoginErrorMsg filters on, so errors from this
                        // call reach the dialogs below.
                        presenter.doLogin(loginUrl, "cucc", null, 2);

                        // Clearing the token means it is used only once. A second tap finds it
                        // empty and just hides the dialog.
                        CarrierAuthManager.getInstance(getContext()).setToken("");
                    } else if (getActivity() != null) {
                        ((BaseActivity) getActivity()).hideLoading();
                    }
                }
            }
        });

        protocolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agreementBox.setChecked(!agreementBox.isChecked());
            }
        });

        thirdLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showThirdLoginDialog();
            }
        });
    }

    /**
     * Returns early for null events and for login types other than 2. The switch handles only the
     * three listed codes; any other code does nothing.
     */
    @Override
    public void showLoginErrorMsg(LoginErrorEvent loginErrorEvent) {
        if (CommonUtil.isNull(loginErrorEvent)) {
            return;
        }
        if (loginErrorEvent.getLoginType() != 2) {//如果不是手机号登录，不处理
            return;
        }
        switch (loginErrorEvent.getErrorCode()) {
            case -21154:
                //清除所有unicom相关缓存
                CarrierAuthManager.getInstance(getContext()).clearCache(getActivity());
                AlertDialog dialog = DialogUtils.createDialog(
                        getActivity(),
                        "该账号登录设备已达上限，请在主设备中管理登录设备；如账户异常，请联系在线客服～",
                        "联系客服",
                        "知道了",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Only the positive button opens the help center page. The other
                                // button triggers nothing here.
                                if (i == DialogInterface.BUTTON_POSITIVE) {
                                    U17HtmlActivity.startWithToolbar(
                                            getActivity(),
                                            ApiUrls.getMoreProblemUrl(AppConfig.HELP_CENTER, AppConfig.getVersionCode(getContext())),
                                            "帮助中心"
                                    );
                                }
                            }
                        }
                );
                DialogUtils.showDialog(getActivity(), dialog);
                break;
            // These two codes share one branch, which offers a password change instead of customer
            // support.
            case -21155:
            case -21153:
                //清除所有unicom相关缓存
                CarrierAuthManager.getInstance(getContext()).clearCache(getActivity());
                AlertDialog dialog1 = DialogUtils.createDialog(
                        getActivity(),
                        "该账号登录设备已达上限，请在主设备中管理登录设备；如主设备异常，请及时修改账户密码～",
                        "修改密码",
                        "知道了",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (i == DialogInterface.BUTTON_POSITIVE) {
                                    ForgetPwdActivity.start(getActivity());
                                }
                            }
                        }
                );
                DialogUtils.showDialog(getActivity(), dialog1);
                break;
        }
    }

    @Override
    public void onInputError(int errorCode) {

    }

    @Override
    protected String getPhone() {
        return null;
    }

    @Override
    protected String getLoginType() {
        return "mobile";
    }

    @Override
    protected int getLoginDialogType() {
        return 1;
    }

    /**
     * Extends link handling so that text taps that hit no span still count as clicks on the
     * enclosing view.
     */
    public class ParentClickMovementMethod extends LinkMovementMethod {

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            boolean consume = super.onTouchEvent(widget, buffer, event);
            // Only touches the link handler did not consume, and only on ACTION_UP, are forwarded.
            // Forwarding one click per finished gesture avoids a click for every move event.
            if (!consume) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ViewParent parent = widget.getParent();
                    if (parent instanceof ViewGroup) {
                        return ((ViewGroup) parent).performClick();
                    }
                }
            }
            return consume;
        }
    }
}
