/*
 * Lets a returning user log in with the account stored in UserManager slot 0, showing only a
 * masked phone number, the cached avatar and a password field. onCreate takes the AuthHelper from
 * the hosting LoginActivity, so this fragment must be attached to a LoginActivity. onViewCreated
 * binds the views and calls refreshUserInfo, which fills them from ObjectCache and then attaches
 * the listeners. The login button and the keyboard's done action both end in doLogin, which
 * validates the input and hands a login URL to the AuthHelper. The "sp_remember_pwd" flag in
 * ObjectCache, shared with LoginFragment, decides whether the password is prefilled and saved.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import popup.MorePopup;

import login.AuthHelper;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.ThirdLoginDialog;
import com.u17.comic.phone.activitys.FindPwdActivity;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.RegistActivtiy;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppEnv;
import com.u17.configs.AppPaths;
import com.u17.configs.ObjectCache;
import com.u17.configs.UserManager;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.utils.DateUtils;
import com.u17.utils.DeviceUtils;
import com.u17.utils.InputValidator;
import com.umeng.analytics.MobclickAgent;

import u17.basesplitcore.BaseSplitCallback;

/**
 * 使用已保存的手机号码和密码登录 Fragment
 */
public class LoginForPhoneNumberFragment extends BaseFragment implements View.OnClickListener,
        BaseSplitCallback {
    /**
     * 用户头像
     */
    public U17DraweeView userPhoto;
    // 用户手机号码
    public TextView phoneNumber;
    // 登录使用的账号
    public String account;
    // 更多登录方式
    public TextView loginMore;
    /**
     * Both this button and the done action of passwordInput lead to doLogin.
     */
    public Button loginButton;
    /**
     *  密码输入框
     */
    public TextInputEditText passwordInput;
    // 第三方登录对话框
    public ThirdLoginDialog otherLoginDialog;
    // “更多”弹窗
    private MorePopup morePopup;
    /**
     * 登录窗口的容器。
     */
    public LinearLayout parentLayout;
    // 忘记密码
    public TextView forgetPwdView;
    // ”记住登录密码“ 按钮
    public CheckBox rememberPwdBox;
    // 登录助手
    protected AuthHelper loginContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException under any other host activity; doLogin and onClick
        // still check loginContext for null before using it.
        loginContext = ((LoginActivity) getActivity()).getLoginHelper();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views missing from this layout come back null from findViewById, which is why
        // setListeners checks each one before use.
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        passwordInput= (TextInputEditText) view.findViewById(R.id.et_login_pwd);
        loginButton= (Button) view.findViewById(R.id.btn_login_login);
        userPhoto = (U17DraweeView) view.findViewById(R.id.iv_user_photo);
        phoneNumber = (TextView) view.findViewById(R.id.tv_phone_number);
        loginMore = (TextView) view.findViewById(R.id.tv_login_more);
        rememberPwdBox = (CheckBox) view.findViewById(R.id.cb_login_remember_pwd);
        parentLayout = (LinearLayout) view.findViewById(R.id.id_login_parent);
        forgetPwdView = (TextView) view.findViewById(R.id.tv_login_forget_pwd);
        // Runs only after every view field is bound, because it writes into them and then calls
        // setListeners.
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        // The password is restored only while the remember flag is set; otherwise the field is
        // cleared explicitly, so no earlier text remains.
        if (ObjectCache.getBoolean("sp_remember_pwd", false)) {
            passwordInput.setText(UserManager.getInstance().getPassword(0));
        } else {
            passwordInput.setText("");
        }
        //禁止子视图拆分触摸事件
        if(DeviceUtils.shouldDisableMotionSplitting() && parentLayout != null) {
            parentLayout.setMotionEventSplittingEnabled (false);
        }

        //用户头像设置
        String userIcon = ObjectCache.getString("user_icon", "");
        // An empty or missing "user_icon" falls back to the bundled default header image instead
        // of making a request.
        if (TextUtils.isEmpty(userIcon)) {
            userPhoto.setImageResource(R.mipmap.user_default_header);
        } else {
            // The Fresco request is sized by the user_icon_width dimension; tap-to-retry is off
            // and animated avatars play automatically.
            ImageRequest request = new ImageRequest(userIcon,
                    getResources().getDimensionPixelOffset(R.dimen.user_icon_width),
                    AppEnv.userIconConfig);
            AbstractDraweeController controller = userPhoto.getControllerBuilder()
                    .setImageRequest(request)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            userPhoto.setController(controller);
        }

        // Keeps the first three and the last four of eleven characters, e.g. "12345678901" becomes
        // "123****8901". A stored value shorter than 11 characters makes substring throw, and the
        // catch shows the fallback text. Characters after index 11 are dropped.
        try {
            String phone = ObjectCache.getString("user_phone_number", "");
            String phoneNumberHide = phone.substring(0, 3) + "****" + phone.substring(7, 11);
            phoneNumber.setText(phoneNumberHide);
        }catch (Exception e){
            phoneNumber.setText("号码获取失败");
        }
        setListeners((LoginActivity) getActivity());
    }

    public void setListeners(final LoginActivity activity){
        if(loginMore != null){
            loginMore.setOnClickListener(this);
        }
        if(loginButton != null){
            loginButton.setOnClickListener(this);
        }
        if(forgetPwdView != null){
            forgetPwdView.setOnClickListener(this);
        }
        if (rememberPwdBox != null) {
            rememberPwdBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked)
                {
                    // The flag is written as soon as the box is toggled, not only at login, and an
                    // analytics event is logged each time.
                    ObjectCache.putBoolean("sp_remember_pwd",isChecked);
                    MobclickAgent.onEvent(activity, "login_remember_pwd");
                }
            });
        }
        if (passwordInput != null) {
            passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean ret = false;

                    // IME_NULL covers the hardware enter key. Returning true consumes the action,
                    // so the keyboard does no further handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_NULL) {
                        doLogin();
                        ret = true;
                    }
                    return ret;
                }
            });
        }
        if (rememberPwdBox != null) {
            // The change listener is attached before this call, so it fires only if the stored
            // state differs from the box's current state, and then writes back the same value.
            rememberPwdBox.setChecked(ObjectCache.getBoolean("sp_remember_pwd", false));
        }
    }

    /**
     * Order of checks: a usable login view, a network connection, a stored account, then a valid
     * password. Each failure shows a toast and returns before any request.
     */
    public void doLogin(){
        if (loginContext == null
                || loginContext.getLoginView() == null
                || loginContext.getLoginView().getContext() == null) {
            return;
        }
        // The account is read from UserManager slot 0, not typed by the user. If LoginFragment's
        // clear button has emptied that slot, login stops here with a failure toast.
        String name = UserManager.getInstance().getAccount(0);
        //校验网络
        if(!DateUtils.isNetworkAvailable(loginContext.getLoginView().getContext())){
            loginContext.getLoginView().showToast("请求主人连接三次元网络");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            loginContext.getLoginView().showToast("登录失败");
            return;
        }
        //校验密码
        String pwd = passwordInput.getText().toString().trim();
        // The validator returns the literal string "true" for a valid password; any other value is
        // the message to show.
        String correct = InputValidator.checkPassword(pwd);
        if (!correct.equals("true")) {
            loginContext.getLoginView().showToast(correct);
            return;
        }
        loginContext.getLoginView().showLoadingDialog("示例漫画账号登录", "登录成就达成中…");
        // The account and password go into the login URL. account is recorded before the request
        // starts so it is already set while the login runs.
        String accessKey = AppPaths.getLoginUrl(loginContext.getLoginView().getContext(), name, pwd);
        this.account = name;
        loginContext.startLogin(accessKey);
        // Saved right after the login is started, without waiting for the result. An unchecked box
        // stores an empty password over any earlier one.
        String savepwd = rememberPwdBox.isChecked() ? pwd : "";
        UserManager.getInstance().saveAccount(name, 0, savepwd);
    }

    public void checkGoogleLogin(String tag) {
        // Reacts only while the fragment is attached and only to the "google" tag; any other tag
        // is ignored.
        if (isAdded() && "google".equals(tag)) {
            loginContext.getLoginView().showToast("google登录不可用，请安装google服务包");
        }
    }

    @Override
    public void onClick(View v) {
        // These guards keep clicks that arrive while the activity is finishing or the fragment is
        // detached from touching the activity or loginContext.
        if (getActivity().isFinishing()) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        if (loginContext == null || loginContext.getLoginView() == null || loginContext.getLoginView().getContext() == null) {
            return;
        }
        switch (v.getId()){
            case R.id.tv_change_account_number:
                // Replaces the content of R.id.ll_login with ExpandLoginFragment, then closes the
                // "more" popup if it is open.
                replaceFragment(getActivity(), R.id.ll_login, ExpandLoginFragment.class.getName(),
                        null, true);
                if (morePopup != null && morePopup.isShowing()) {
                    morePopup.dismiss();
                }
                break;
            case R.id.tv_login_forget_pwd:
                FindPwdActivity.start(loginContext.getLoginView().getContext(), null);
                break;
            case R.id.btn_login_login:
                doLogin();
                break;
            case R.id.tv_login_other_way:
                // The dialog is created on first use and reused, with this fragment passed to it.
                if (otherLoginDialog == null) {
                    otherLoginDialog = new ThirdLoginDialog(loginContext.getLoginView().getContext(), this);
                }
                otherLoginDialog.show();
                if (morePopup != null && morePopup.isShowing()) {
                    morePopup.dismiss();
                }
                break;
            case R.id.tv_register_account_number:
                RegistActivtiy.start(loginContext.getLoginView().getContext());
                if (morePopup != null && morePopup.isShowing()) {
                    morePopup.dismiss();
                }
                break;
            case R.id.tv_login_more:
                // The popup is built once. Its click listener is set again on every show, with
                // this fragment handling its clicks through this same method.
                if (morePopup == null) {
                    morePopup = new MorePopup(getActivity());
                }
                morePopup.setClickListener(this);
                morePopup.show();
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // A third-party login dialog left open is dismissed whenever the fragment resumes.
        if (otherLoginDialog != null && otherLoginDialog.isShowing()) {
            otherLoginDialog.dismiss();
        }
    }
}
