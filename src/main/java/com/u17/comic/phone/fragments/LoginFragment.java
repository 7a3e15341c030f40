/*
 * Lets a user log in by typing an account and password, with a clear button for the account, a
 * remember-password checkbox, a forgot-password link and a third-party login dialog. onCreate
 * takes the AuthHelper from the hosting LoginActivity. onViewCreated binds the views, fills them
 * through restoreSavedInput and then attaches the listeners. The login button and the keyboard's
 * done action both run doLogin, which checks the account and password before handing a login URL
 * to the AuthHelper. The clear button's visibility follows both a TextWatcher and focus changes on
 * accountInput, and onStart and onStop notify LoginActivity.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import login.AuthHelper;

import com.u17.comic.phone.R;
import com.u17.comic.phone.ThirdLoginDialog;
import com.u17.comic.phone.activitys.FindPwdActivity;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.commonui.BaseFragment;
import com.u17.configs.AppPaths;
import com.u17.configs.ObjectCache;
import com.u17.configs.UserManager;
import com.u17.utils.DeviceUtils;
import com.u17.utils.DateUtils;
import com.u17.utils.InputValidator;
import com.umeng.analytics.MobclickAgent;

import u17.basesplitcore.BaseSplitCallback;

public class LoginFragment extends BaseFragment implements View.OnClickListener,
        BaseSplitCallback, View.OnFocusChangeListener {

    /**
     * Set by doLogin to the trimmed account that was submitted.
     */
    public String account;
    public TextInputEditText accountInput;
    /**
     * Shown only while the account field has text; it empties both fields and the stored account.
     */
    public ImageView clearAccountButton;
    public Button loginButton;
    public TextView thirdLoginView;

    public TextInputEditText passwordInput;

    public TextView forgetPwdView;
    public CheckBox rememberPwdBox;

    /**
     * Taken from LoginActivity in onCreate and checked for null before each use in doLogin and
     * onClick.
     */
    protected AuthHelper loginContext;
    public ThirdLoginDialog thirdLoginDialog;
    public LinearLayout parentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginContext = ((LoginActivity) getActivity()).getLoginHelper();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views missing from this layout come back null, which is why setListeners checks each one
        // before use.
        return inflater.inflate(R.layout.activity_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountInput = (TextInputEditText) view.findViewById(R.id.et_login_account);
        passwordInput = (TextInputEditText) view.findViewById(R.id.et_login_pwd);
        loginButton = (Button) view.findViewById(R.id.btn_login_login);
        thirdLoginView = (TextView) view.findViewById(R.id.tv_login_third_login);
        clearAccountButton = (ImageView) view.findViewById(R.id.iv_login_account_clear);

        rememberPwdBox = (CheckBox) view.findViewById(R.id.cb_login_remember_pwd);
        parentLayout = (LinearLayout) view.findViewById(R.id.id_login_parent);
        forgetPwdView = (TextView) view.findViewById(R.id.tv_login_forget_pwd);
        // Runs before the TextWatcher is attached, so filling the fields here does not change the
        // clear button's visibility; focus changes drive it later.
        restoreSavedInput();

        //禁止子视图拆分触摸事件
        if(DeviceUtils.shouldDisableMotionSplitting() && parentLayout != null) {
            parentLayout.setMotionEventSplittingEnabled (false);
        }

        // Attached last, after the fields have been filled and motion splitting has been
        // configured.
        setListeners((LoginActivity) getActivity());
    }

    public void setListeners(final LoginActivity activity){
        if(thirdLoginView != null){
            thirdLoginView.setOnClickListener(this);
        }
        if(loginButton != null){
            loginButton.setOnClickListener(this);
        }
        if(forgetPwdView != null){
            forgetPwdView.setOnClickListener(this);
        }
        if (clearAccountButton != null) {
            clearAccountButton.setOnClickListener(this);
        }
        if (rememberPwdBox != null) {
            rememberPwdBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked)
                {
                    // The remember flag is shared with LoginForPhoneNumberFragment and is written
                    // on every toggle, with an analytics event each time.
                    ObjectCache.putBoolean("sp_remember_pwd",isChecked);
                    MobclickAgent.onEvent(activity, "login_remember_pwd");
                }
            });
        }
        if (accountInput != null) {
            accountInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Typing keeps the button in step with the text; an empty field hides it with
                    // INVISIBLE, so the layout does not shift.
                    if (TextUtils.isEmpty(s)) {
                        clearAccountButton.setVisibility(View.INVISIBLE);
                    } else {
                        clearAccountButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // The same focus handler is used for both fields, but onFocusChange only acts on the
            // account field.
            accountInput.setOnFocusChangeListener(this);
        }
        if (passwordInput != null) {
            passwordInput.setOnFocusChangeListener(this);
            passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean ret = false;

                    // Done or the hardware enter key (IME_NULL) submits the form; returning true
                    // consumes the action.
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
            // The change listener is already attached, so this fires it only if the stored state
            // differs from the box's current state.
            rememberPwdBox.setChecked(ObjectCache.getBoolean("sp_remember_pwd", false));
        }
    }

    /**
     * Checks run in order: a usable login view, a network connection, the account, then the
     * password. The first failure shows its toast and stops.
     */
    public void doLogin(){
        if (loginContext == null
                || loginContext.getLoginView() == null
                || loginContext.getLoginView().getContext() == null) {
            return;
        }
        // Trimmed before validation, so "  abc " is checked and submitted as "abc".
        String name = accountInput.getText().toString().trim();
        //校验网络
        if(!DateUtils.isNetworkAvailable(loginContext.getLoginView().getContext())){
            loginContext.getLoginView().showToast("请求主人连接三次元网络");
            return;
        }
        //校验账号
        String correctName = InputValidator.checkAccount(name);
        // InputValidator returns the literal "true" when the input passes, otherwise a message
        // that is shown as the toast.
        if (!correctName.equals("true")) {
            loginContext.getLoginView().showToast(correctName);
            return;
        }
        //校验密码
        String pwd = passwordInput.getText().toString().trim();
        String correct = InputValidator.checkPassword(pwd);
        if (!correct.equals("true")) {
            loginContext.getLoginView().showToast(correct);
            return;
        }
        loginContext.getLoginView().showLoadingDialog("示例漫画账号登录", "登录成就达成中…");
        // The account and password are placed into the login URL. account is set before the
        // request starts.
        String accessKey = AppPaths.getLoginUrl(loginContext.getLoginView().getContext(), name, pwd);
        this.account = name;
        loginContext.startLogin(accessKey);
        // Stored right after the login is started, without waiting for the result. An unchecked
        // box saves an empty password into slot 0.
        String savepwd = rememberPwdBox.isChecked() ? pwd : "";
        UserManager.getInstance().saveAccount(name, 0, savepwd);
    }

    /**
     * 从缓存中恢复记住的账号和密码
     */
    private void restoreSavedInput() {
        // The activity's clear request takes priority over the remember flag. Without the flag,
        // neither the account nor the password is restored.
        if (((LoginActivity) getActivity()).shouldClearInput()) {
            accountInput.setText("");
            passwordInput.setText("");
        } else {
            if (ObjectCache.getBoolean("sp_remember_pwd", false)) {
                accountInput.setText(UserManager.getInstance().getAccount(0));
                passwordInput.setText(UserManager.getInstance().getPassword(0));
            } else {
                accountInput.setText("");
                passwordInput.setText("");
            }
        }
    }

    public void checkGoogleLogin(String tag) {
        // Only acts while attached and only for the "google" tag.
        if (isAdded() && "google".equals(tag)) {
            loginContext.getLoginView().showToast("google登录不可用，请安装google服务包");
        }
    }

    @Override
    public void onClick(View v) {
        // These guards drop clicks that arrive while the activity is finishing or the fragment is
        // detached.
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
            case R.id.iv_login_account_clear:
                // Besides emptying both fields, this overwrites slot 0 with an empty account and
                // password, so the stored credentials are gone too.
                accountInput.setText("");
                passwordInput.setText("");
                UserManager.getInstance().saveAccount("", 0, "");
                break;
            case R.id.tv_login_forget_pwd:
                FindPwdActivity.start(loginContext.getLoginView().getContext(), null);
                break;
            case R.id.btn_login_login:
                doLogin();
                break;
            case R.id.tv_login_third_login:
                // The dialog is built on first use and then reused, with this fragment passed in.
                if (thirdLoginDialog == null) {
                    thirdLoginDialog = new ThirdLoginDialog(loginContext.getLoginView().getContext(), this);
                }
                thirdLoginDialog.show();
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_login_account:
                if (v instanceof EditText) {
                    // The button shows only when the field is both focused and non-empty; losing
                    // focus always hides it.
                    if (!TextUtils.isEmpty(((EditText) v).getText()) && hasFocus) {
                        clearAccountButton.setVisibility(View.VISIBLE);
                    } else {
                        clearAccountButton.setVisibility(View.INVISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An open third-party dialog is closed each time the fragment resumes.
        if (thirdLoginDialog != null && thirdLoginDialog.isShowing()) {
            thirdLoginDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        // Notifies the host activity that this fragment has started; onStop sends the matching
        // notice.
        super.onStart();
        ((LoginActivity) getActivity()).onLoginFragmentStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        ((LoginActivity) getActivity()).onLoginFragmentStop();
    }
}
