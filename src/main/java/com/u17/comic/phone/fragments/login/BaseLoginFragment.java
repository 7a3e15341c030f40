/*
 * Base for login screens hosted by LoginActivity. It binds the shared password, login,
 * show-password, forgot-password and third-party views, and routes their clicks to password,
 * SMS-code, platform or carrier login through the activity's ThirdPartyLoginHelper presenter.
 * onCreate takes the presenter and registers with EventBus, so LoginErrorEvent posts reach
 * showLoginErrorMsg until onDestroy unregisters. Subclasses supply the phone number, login type,
 * dialog type and input-error handling. The SMS flow runs sendVerifyCode, then an optional
 * captcha, then requestVerifyCode, which turns the login button into a countdown.
 */
package com.u17.comic.phone.fragments.login;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dx.mobile.captcha.DXCaptchaEvent;
import com.dx.mobile.captcha.DXCaptchaListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.CarrierAuthManager;
import com.u17.comic.phone.LoginDialog;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.comic.phone.activitys.account.ForgetPwdActivity;
import com.u17.comic.phone.dialog.CaptchaDialog;
import com.u17.comic.phone.fragments.ExpandLoginForPhoneNumberFragment;
import com.u17.comic.phone.fragments.ExpandLoginFragment;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.U17CountDownButton;
import com.u17.commonui.dialog.DialogUtils;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.utils.DensityUtils;
import com.u17.utils.DeviceUtils3;
import com.u17.utils.InputValidator;
import com.u17.utils.event.LoginErrorEvent;

import app.session.ThirdPartyLoginHelper;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseLoginFragment extends BaseFragment implements View.OnClickListener {

    protected TextView thirdLoginView;
    protected TextView forgetPwdView;
    protected EditText pwdEdit;
    protected ImageView showPwdButton;
    protected Button loginButton;
    protected ThirdPartyLoginHelper presenter;
    protected TextView errorMsgView;
    /**
     * Set to true after a verification code request succeeds.
     */
    protected boolean codeSent;
    /**
     * Created lazily by showThirdLoginDialog and reused afterwards. It is dismissed after every
     * option in handleLoginOption except id_login_sd, and also in onResume.
     */
    protected LoginDialog loginDialog;//第三方登录的弹框
    protected LinearLayout parentLayout;

    /**
     * Values passed to onInputError: an empty phone number, or a value that failed validation.
     */
    protected static final int ERROR_EMPTY_INPUT = 0;
    protected static final int ERROR_INVALID_INPUT = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is cast to LoginActivity, so hosting this fragment in any other activity throws
        // ClassCastException here.
        presenter = ((LoginActivity) getActivity()).getPresenter();
        // This pairs with the unregister in onDestroy. Without it the error events below never
        // arrive; without the unregister the bus would keep holding this fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it changes views. Only events whose login type is 0 are
     * handled, and the error text is shown for code -21150 and hidden for any other code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showLoginErrorMsg(LoginErrorEvent event) {
        if (CommonUtil.isNull(event)) {
            return;
        }
        if (event.getLoginType() != 0) {
            return;
        }
        int errorCode = event.getErrorCode();
        int visibility = errorCode == -21150 ? View.VISIBLE : View.GONE;
        errorMsgView.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(errorMsgView, visibility);
        // For -21155 and -21153 the carrier pre-load is cancelled and a dialog offers a password
        // change. -21154 does the same but offers the help center page instead. Other codes show
        // no dialog.
        if (errorCode == -21155 || errorCode == -21153) {
            CarrierAuthManager.getInstance(getContext()).cancelPreLoad(getActivity());
            AlertDialog dialog = DialogUtils.createDialog(
                    (Context) getActivity(), (CharSequence) "该账号登录设备已达上限，请在主设备中管理登录设备；如主设备异常，请及时修改账户密码～",
                    "修改密码", "知道了", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            // Only the positive button opens password recovery.
                            if (which == DialogInterface.BUTTON_POSITIVE){
                                ForgetPwdActivity.start(getActivity());
                            }
                        }
                    }
            );
            DialogUtils.showDialog(getActivity(), dialog);
        } else if (errorCode == -21154) {
            CarrierAuthManager.getInstance(getContext()).cancelPreLoad(getActivity());
            AlertDialog dialog = DialogUtils.createDialog(
                    (Context) getActivity(), (CharSequence) "该账号登录设备已达上限，请在主设备中管理登录设备；如账户异常，请联系在线客服～",
                    "联系客服", "知道了", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            if (which == DialogInterface.BUTTON_POSITIVE){
                                // Builds the help center URL from the app's help type and version
                                // code.
                                String moreProblemUrl = ApiUrls.getMoreProblemUrl(AppConfig.HELP_CENTER_TYPE,
                                        AppConfig.getVersionCode(getContext()));
                                U17HtmlActivity.startWithToolbar(getActivity(), moreProblemUrl, "帮助中心");
                            }
                        }
                    }
            );
            DialogUtils.showDialog(getActivity(), dialog);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setListeners();
    }

    protected void bindViews(View view) {
        pwdEdit = view.findViewById(R.id.et_login_pwd);
        loginButton = view.findViewById(R.id.btn_login_login);
        showPwdButton = view.findViewById(R.id.iv_login_show_pwd);
        forgetPwdView = view.findViewById(R.id.tv_login_forget_pwd);
        thirdLoginView = view.findViewById(R.id.tv_login_third_login);
        parentLayout = view.findViewById(R.id.id_login_parent);
        errorMsgView = view.findViewById(R.id.tv_login_error_msg);

        // On devices flagged by DeviceUtils3, touch splitting is turned off in the parent layout,
        // so each touch goes to one child view.
        if (DeviceUtils3.shouldDisableMotionSplitting() && parentLayout != null)
            parentLayout.setMotionEventSplittingEnabled(false);
    }

    protected void setListeners() {
        // Each view is null-checked because a subclass layout may lack it; all of their clicks go
        // to onClick below.
        if (showPwdButton != null)
            showPwdButton.setOnClickListener(this);
        if (loginButton != null)
            loginButton.setOnClickListener(this);
        if (forgetPwdView != null)
            forgetPwdView.setOnClickListener(this);
        if (thirdLoginView != null)
            thirdLoginView.setOnClickListener(this);

        if (pwdEdit != null) {
            pwdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // IME_NULL covers the Enter key. Returning true consumes the action so the
                    // keyboard does nothing further.
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                        // action done or enter key
                        loginWithPassword();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Checks run in order: presenter with view and context, network, non-empty phone, valid
     * password. The first failure shows a toast and stops. The validator returns the text "true"
     * on success; any other return value is an error message, shown as is.
     */
    public void loginWithPassword() {
        if (presenter == null || presenter.getView() == null || presenter.getView().getContext() == null) {
            return;
        }
        String phone = getPhone();
        if (!DensityUtils.isNetworkConnected(presenter.getView().getContext())) {
            presenter.getView().showToast2("请求主人连接三次元网络");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            presenter.getView().showToast2("登录失败");
            onInputError(ERROR_EMPTY_INPUT);
            return;
        }
        // The password is trimmed, so leading and trailing spaces are never sent.
        String password = pwdEdit.getText().toString().trim();
        String validParams = InputValidator.validatePasswordConfirmRequired(password);
        if (!validParams.equals("true")) {
            presenter.getView().showToast2(validParams);
            onInputError(ERROR_INVALID_INPUT);
            return;
        }
        presenter.getView().showDialog2("有妖气账号登录", "登录成就达成中…");
        // The phone and password go into the login URL, and the presenter sends the request with
        // type "u17".
        String loginUrl = ApiUrls.loginUrl(presenter.getView().getContext(), phone, password);
        presenter.login(loginUrl, "u17", phone);
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this,v);
        // Clicks are dropped while the activity finishes or after the fragment is detached, and
        // also when the presenter has no view or context.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        if (presenter == null || presenter.getView() == null || presenter.getView().getContext() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_login_show_pwd:
                // The eye button's selected state tracks visibility: selected shows the password
                // as plain text, unselected masks it.
                showPwdButton.setSelected(!showPwdButton.isSelected());
                pwdEdit.setTransformationMethod(showPwdButton.isSelected() ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                break;
            case R.id.tv_login_forget_pwd:
                ForgetPwdActivity.start(presenter.getView().getContext());
                break;
            case R.id.btn_login_login:
                // The subclass's login type picks the action. "u17" means password login; "qq",
                // "weixin" and "sina" mean platform login; "mobile" means SMS code login. Any
                // other type reports success to the third-party helper with id 0.
                String loginType = getLoginType();
                if ("u17".equals(loginType)) {//有妖气登录
                    loginWithPassword();
                } else if ("qq".equals(loginType)) {//QQ登录
                    presenter.loginByPlatform("qq");
                } else if ("weixin".equals(loginType)) {//微信登录
                    presenter.loginByPlatform("weixin");
                } else if ("sina".equals(loginType)) {// 微博登录
                    presenter.loginByPlatform("sina");
                } else if ("mobile".equals(loginType)) {
                    loginWithVerifyCode();
                } else {//三方登录
                    ((LoginActivity) getActivity()).getThirdPartyHelper().onLoginSuccess(presenter, 0);
                }
                break;
            case R.id.tv_login_third_login:
                showThirdLoginDialog();
                break;
            default:
                // Ids not listed above go to handleLoginOption, which covers the options of the
                // third-party dialog.
                handleLoginOption(v.getId());
                break;
        }
    }

    /**
     * 展示第三方登录dialog
     */
    public void showThirdLoginDialog() {
        // Built once with the presenter view's context, which is cast to LoginActivity. Later
        // calls reuse the dialog and only reselect the subclass's type.
        if (loginDialog == null) {
            loginDialog = new LoginDialog(presenter.getView().getContext(), this, ((LoginActivity) (presenter.getView().getContext())).getThirdPartyHelper());
        }
        loginDialog.selectType(getLoginDialogType());
        loginDialog.show();
    }

    public void handleLoginOption(int viewId) {
        switch (viewId) {
            case R.id.id_login_account:
                // The last argument is true only when this fragment is an
                // ExpandLoginForPhoneNumberFragment; the next case passes it the same way.
                showFragment(getActivity(), R.id.ll_login, ExpandLoginFragment.class.getName(), null,this instanceof ExpandLoginForPhoneNumberFragment);
                dismissLoginDialog();
                break;
            case R.id.id_login_verify_code:
                showFragment(getActivity(), R.id.ll_login, MobileLoginFragment.class.getName(), null,this instanceof ExpandLoginForPhoneNumberFragment);
                dismissLoginDialog();
                break;
            case R.id.id_login_sina:
                presenter.loginByPlatform("sina");
                dismissLoginDialog();
                break;
            case R.id.id_login_mobile:
                // Carrier login starts only when operatorType is 1 or 2; for other values the
                // dialog is simply dismissed. A non-empty phone from the callback logs in with
                // type "cmcc", and an empty one cancels the pre-load.
                if (CarrierAuthManager.getInstance(getContext()).operatorType == 1 ||
                        CarrierAuthManager.getInstance(getContext()).operatorType == 2 ) {
                    CarrierAuthManager.getInstance(getContext()).login(getActivity(), new CarrierAuthManager.CarrierCallback() {
                        @Override
                        public void onResult(String phone, String token) {
                            if (!TextUtils.isEmpty(phone)) {
                                String loginUrl = ApiUrls.openLoginWithAuthUrl(getActivity(),"",phone,"","","cmcc");
                                presenter.doLogin(loginUrl,"cmcc",null,1);
                            } else {
                                CarrierAuthManager.getInstance(getContext()).cancelPreLoad(getActivity());
                            }
                        }
                    });
                }
                dismissLoginDialog();
                break;
            case R.id.id_login_weixin:
                presenter.loginByPlatform("weixin");
                dismissLoginDialog();
                break;
            case R.id.id_login_qq:
                presenter.loginByPlatform("qq");
                dismissLoginDialog();
                break;
            // This case leaves the third-party dialog open.
            case R.id.id_login_sd: // 盛大登录已不再支持，仅弹出提示
                AlertDialog dialog = DialogUtils.createDialog(getActivity()
                        , "目前已不再支持盛大登录联系在线客服进行帐号绑定\n点击我的-帮助中心-在线客服"
                        , "确定", null);
                DialogUtils.showDialog(getActivity(), dialog);
                break;
            // Any other id marks the presenter as a third-party login and passes the id itself to
            // the helper.
            default:
                presenter.thirdPartyLogin = true;
                ((LoginActivity) getActivity()).getThirdPartyHelper().onLoginSuccess(presenter, viewId);
                dismissLoginDialog();
                break;
        }
    }

    private void dismissLoginDialog() {
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
    }

    /**
     * An empty value stops password login, code login and sendVerifyCode alike.
     */
    protected abstract String getPhone();

    public abstract void onInputError(int error);

    /**
     * Passed to loginDialog.selectType each time the third-party dialog opens.
     */
    protected abstract int getLoginDialogType();

    /**
     * Matched against the type strings in onClick to choose the login path.
     */
    protected abstract String getLoginType();

    /**
     * Empty by default, which makes loginWithVerifyCode reject the input; subclasses with a code
     * field override it.
     */
    protected String getVerifyCode() {
        return "";
    }

    /**
     * Checks the phone number and the network first. When the app config asks for validation, the
     * request waits for the captcha, and only a success event calls requestVerifyCode with the
     * returned token. Events that come after the fragment is gone are ignored. Otherwise the code
     * is requested at once, with no token and no dialog.
     */
    protected void sendVerifyCode() {
        final String phone = getPhone();
        if (TextUtils.isEmpty(phone)) {
            showToast2("请输入手机号码");
            return;
        }
        if (!DensityUtils.isNetworkConnected(getActivity())) {
            showToast2("网络连接错误");
            return;
        }
        if (AppConfig.getInstance().isValidationDialogShow()) {
            final CaptchaDialog captchaDialog = new CaptchaDialog(getContext());
            captchaDialog.setCaptchaListener(new DXCaptchaListener() {

                @Override
                public void handleEvent(WebView webView, DXCaptchaEvent dxCaptchaEvent, Map<String, String> keyValuePairs) {
                    if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                        return;
                    }
                    // 验证成功事件
                    if (dxCaptchaEvent == DXCaptchaEvent.DXCAPTCHA_SUCCESS) {
                        String token = keyValuePairs.get("token");
                        requestVerifyCode(phone, token, captchaDialog);
                    }
                }
            });
            if (!captchaDialog.isShowing()) {
                captchaDialog.show();
            }
        } else {
            requestVerifyCode(phone, null, null);
        }
    }

    /**
     * Disables the login button and shows a sending message while the request runs. The phone is
     * Base64-encoded before it is put into the URL together with the captcha token, which may be
     * null.
     */
    protected void requestVerifyCode(String phone, String token, final CaptchaDialog captchaDialog) {
        loginButton.setEnabled(false);
        loginButton.setText("正在发送验证码...");
        String encodeToString = Base64.encodeToString(phone.getBytes(), Base64.DEFAULT);
        String verifyCodeUrl = ApiUrls.mobileMessageUrl(getContext(), encodeToString, token);
        ResponseLoaderFactory.createLoader(getContext(), verifyCodeUrl, Object.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // Both callbacks return early once the activity is finishing or the
                        // fragment is detached, so no views are touched after teardown.
                        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                            return;
                        }
                        codeSent = true;
                        // The login button in the subclass layout must be a U17CountDownButton, or
                        // the casts here and in onError throw ClassCastException.
                        showToast2(getString(R.string.find_pwd_phone_prompt));
                        ((U17CountDownButton) loginButton).startCountDown();
                        //隐藏验证码弹窗
                        if (captchaDialog != null && captchaDialog.isShowing()) {
                            captchaDialog.hideCaptcha();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                            return;
                        }
                        // On error the countdown stops and the server message is shown. The
                        // captcha dialog is hidden in both outcomes.
                        showToast2(message);
                        ((U17CountDownButton) loginButton).stopCountDown();
                        //隐藏验证码弹窗
                        if (captchaDialog != null && captchaDialog.isShowing()) {
                            captchaDialog.hideCaptcha();
                        }
                    }
                }, this);
    }

    /**
     * Uses the same guard order as loginWithPassword. The code must be 1 to 6 characters long:
     * "1234567" has length 7 and fails as invalid input, and an empty code fails the same way.
     */
    protected void loginWithVerifyCode() {
        if (presenter == null || presenter.getView() == null || presenter.getView().getContext() == null) {
            return;
        }
        String phone = getPhone();
        if (!DensityUtils.isNetworkConnected(presenter.getView().getContext())) {
            showToast2("请求主人连接三次元网络");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            showToast2("请输入手机号");
            onInputError(ERROR_EMPTY_INPUT);
            return;
        }
        String verifyCode = getVerifyCode();
        if (TextUtils.isEmpty(verifyCode) || verifyCode.length() > 6) {
            showToast2("请输入正确的短信验证码");
            onInputError(ERROR_INVALID_INPUT);
            return;
        }

        // The phone and code go to the presenter with type "mobile".
        presenter.loginWithCredentials(phone, verifyCode, "mobile");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A third-party dialog that is still showing when the screen resumes is closed.
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
    }

}
