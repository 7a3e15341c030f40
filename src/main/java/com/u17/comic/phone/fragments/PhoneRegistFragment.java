/*
 * Drives sign-up by phone number: the user enters a mobile number, asks for an SMS check code,
 * types that code and a password, agrees to the protocol and submits. Text watchers enable or
 * disable the get-code view and the register button as input changes, while onClick sends the code
 * and registration requests through DataLoader. Asking for a code starts a countdown on the shared
 * handler that keeps the get-code view disabled; remainingSeconds equal to countDownSeconds marks
 * an idle countdown. A -1301 reply to the code request opens a dialog for a picture code, which is
 * then sent with a retry. A successful registration saves the account and returns the mobile
 * number and password to the host activity.
 */
package com.u17.comic.phone.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageRequest;
import com.u17.utils.RequestManager;

import auth.AuthHelper;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.u17.comic.phone.R;
import com.u17.comic.phone.LoginDialog;
import com.u17.comic.phone.activitys.RegistActivtiy;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.BaseFragment;
import com.u17.configs.AppPaths;
import com.u17.configs.UserManager;
import com.u17.loader.DataLoader;
import com.u17.loader.LoadTask;
import com.u17.models.UserReturnData;
import com.u17.utils.DateUtils;
import com.u17.utils.InputValidator;
import com.u17.utils.LogUtils;

import com.u17.commonui.dialog.DialogUtils;

public class PhoneRegistFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "PhoneRegistFragment";
    private TextView protocolView;
    private TextView getCheckCodeView;
    private TextInputEditText mobileInput;
    private TextInputLayout mobileLayout;
    private TextInputEditText checkCodeInput;
    private TextInputLayout checkCodeLayout;
    private TextInputEditText pwdInput;
    private TextInputLayout pwdLayout;
    private CheckBox protocolCheckBox;
    private LoginDialog loadingDialog;
    private Button registButton;
    private BaseActivity baseActivity;
    /**
     * Server error code on the check-code request that calls for a picture code; it opens
     * showAuthCodeDialog after the usual error handling.
     */
    private static final int ERROR_CODE_NEED_AUTH_CODE = -1301;

    protected AuthHelper registHelper;

    /**
     * Bound to the looper of the thread that creates the fragment, so each tick it runs can update
     * views directly.
     */
    private Handler handler = new Handler();
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            tickCountDown();
        }
    };
    /**
     * Length of the check-code cooldown in seconds; remainingSeconds equal to this value means no
     * countdown is running, which the mobile watcher checks before enabling the get-code view.
     */
    private int countDownSeconds = 120;
    private int remainingSeconds = countDownSeconds;

    /**
     * Removes any pending tick and restores the idle state, re-enabling the get-code view with its
     * default label. It runs when the countdown ends, when the code request fails, and before a
     * retry from the picture-code dialog.
     */
    private void resetCountDown() {
        remainingSeconds = countDownSeconds;
        handler.removeCallbacks(countDownRunnable);

        getCheckCodeView.setText(R.string.check_code);
        getCheckCodeView.setEnabled(true);
    }

    /**
     * Advances the countdown by one second: it decrements, shows the remaining seconds and posts
     * itself again, or resets once zero is reached. Starting from 120, the labels run from 119s
     * down to 1s, and the tick that reaches 0 restores the default label about 119 seconds after
     * the first tick.
     */
    private void tickCountDown() {
        remainingSeconds -= 1;
        if (remainingSeconds > 0) {
            getCheckCodeView.setText(remainingSeconds + "s");

            handler.postDelayed(countDownRunnable, 1000);
        } else {
            resetCountDown();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be RegistActivtiy; any other activity makes this cast throw a
        // ClassCastException.
        registHelper = ((RegistActivtiy) getActivity()).getAuthHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_phone_regist, container, false);
        // Views have to be bound before setListeners, which registers the watchers and click
        // listeners on them.
        bindViews(view);
        setListeners();
        return view;
    }

    private void setListeners() {
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = s.toString();
                // Under 11 characters the number is still being typed, so no error is shown yet,
                // but the get-code view stays disabled.
                if (value.length() < 11) {
                    getCheckCodeView.setEnabled(false);
                    setLayoutError(mobileLayout, "");
                } else {
                    // At 11 or more characters, any value that is not exactly 11 digits, such as a
                    // 12-character entry, shows the mobile error.
                    if (!isValidMobile(value)) {
                        setLayoutError(mobileLayout, getString(R.string.toast_error_mobile));
                        getCheckCodeView.setEnabled(false);
                    } else {
                        // A valid number enables the get-code view only while no countdown runs,
                        // so editing the number during the cooldown cannot re-enable it.
                        getCheckCodeView.setEnabled(remainingSeconds == countDownSeconds);
                        setLayoutError(mobileLayout, "");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        checkCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The validators report success with the string "true" and return an error message
                // otherwise. Only the check code decides whether register is enabled; the protocol
                // and the password are checked on click.
                String result = InputValidator.validateCheckCode(s.toString());
                registButton.setEnabled("true".equals(result));
                // Clears any check-code error, including one set from a -1305 registration reply,
                // as soon as the user edits the field.
                setLayoutError(checkCodeLayout, "");

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the validator's message under the field while the password is typed;
                // validatePassword is checked again when register is clicked.
                String result = InputValidator.validatePasswordInput(s.toString());
                if (!result.equals("true")) {
                    setLayoutError(pwdLayout, result);
                } else {
                    setLayoutError(pwdLayout, "");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // All three views share this fragment as their listener, and onClick tells them apart by
        // view id.
        getCheckCodeView.setOnClickListener(this);
        registButton.setOnClickListener(this);
        protocolView.setOnClickListener(this);
    }

    private void bindViews(View view) {
        mobileInput = (TextInputEditText) view.findViewById(R.id.et_register_mobile);
        mobileLayout = (TextInputLayout) view.findViewById(R.id.til_register_mobile);
        checkCodeInput = (TextInputEditText) view.findViewById(R.id.et_register_check_code);
        checkCodeLayout = (TextInputLayout) view.findViewById(R.id.til_register_check_code);
        getCheckCodeView = (TextView) view.findViewById(R.id.tv_register_get_check_code);

        protocolView = (TextView) view.findViewById(R.id.tv_register_protocol);

        pwdInput = (TextInputEditText) view.findViewById(R.id.et_register_pwd);
        pwdLayout = (TextInputLayout) view.findViewById(R.id.til_register_pwd);

        registButton = (Button) view.findViewById(R.id.btn_register);
        protocolCheckBox = (CheckBox) view.findViewById(R.id.cb_register_protocol);
        // Both controls start disabled; the text watchers enable them once the number or the code
        // is valid.
        getCheckCodeView.setEnabled(false);
        registButton.setEnabled(false);
    }

    /**
     * The first tick fires after 100 ms, so the label switches to the seconds display almost at
     * once; later ticks repost themselves at one-second intervals.
     */
    private void startCountDown() {
        getCheckCodeView.setEnabled(false);
        handler.postDelayed(countDownRunnable, 100);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // For any other host, baseActivity stays null and register skips its progress-dialog
        // calls.
        if (getActivity() instanceof BaseActivity) {
            baseActivity = (BaseActivity) getActivity();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_register_get_check_code:
                // An empty auth code marks a first request; the picture-code dialog retries with
                // the code the user entered.
                requestCheckCode("");
                break;
            case R.id.tv_register_protocol:
                U17HtmlActivity.startWithToolbar(getContext(), "http://m.u17.com/zcxy.html", getString(R.string.protocol));
                break;
            case R.id.btn_register:
                // The protocol box is checked first, then the password; the mobile number and
                // check code are sent trimmed without further checks here.
                if (!protocolCheckBox.isChecked()) {
                    showToast(getString(R.string.toast_need_agree_protocol));
                    return;
                }
                String mobile = mobileInput.getText().toString().trim();
                String checkCode = checkCodeInput.getText().toString().trim();
                String pwd = pwdInput.getText().toString().trim();
                // On failure the message appears under the password field and no request is sent.
                String result = InputValidator.validatePassword(pwd);
                if (!result.equals("true")) {
                    setLayoutError(pwdLayout, result);
                    return;
                }
                register(mobile, pwd, checkCode);
                break;
        }
    }

    /**
     * Opens the given address through an ACTION_VIEW intent in a new task, so the system picks the
     * handling app.
     */
    public void openUrl(String apkUrl) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri url = Uri.parse(apkUrl);
        intent.setData(url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    /**
     * Asks the server to send an SMS check code to the trimmed mobile number; authCode carries the
     * picture code on a retry and is empty otherwise. The countdown starts before the reply
     * arrives, so repeated taps cannot send more requests, and any error resets it.
     */
    private void requestCheckCode(final String authCode) {
        if (!DateUtils.isNetworkAvailable(getActivity())) {
            showToast(getString(R.string.toast_error_network));
        } else {
            String mobile = mobileInput.getText().toString().trim();
            // A trimmed number that is not 11 digits shows the mobile error and sends nothing.
            if (!isValidMobile(mobile)) {
                setLayoutError(mobileLayout, getString(R.string.toast_error_mobile));
                return;
            }
            getCheckCodeView.setEnabled(false);
            startCountDown();
            String checkCodeUrl = AppPaths.getCheckCodeUrl(getActivity(), mobile, authCode);
            DataLoader.load(getContext(), checkCodeUrl, Object.class)
                    .request(new LoadTask.LoadListener<Object>() {
                        @Override
                        public void onSuccess(Object object) {
                            // The reply can arrive after the host is gone; this guard keeps the
                            // callback away from a missing or finishing activity.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                showToast(getString(R.string.toast_had_sent_check_code));
                            }
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            if (getActivity() != null && !getActivity().isFinishing()) {

                                // -1008 marks the number as invalid and -1101 as an existing
                                // account, both shown under the mobile field; any other code,
                                // -1301 included, shows the server message as a toast.
                                if (errorCode == -1008) {
                                    setLayoutError(mobileLayout, getString(R.string.toast_error_mobile));
                                } else {
                                    if (errorCode == -1101) {
                                        setLayoutError(mobileLayout, getString(R.string.toast_exist_account));
                                    } else {
                                        showToast(message);
                                    }
                                }
                                // Every error ends the cooldown so the user can ask for a code
                                // again at once.
                                getCheckCodeView.setEnabled(true);
                                resetCountDown();
                                // The dialog opens after the reset, so the get-code view behind it
                                // is already enabled.
                                if (errorCode == ERROR_CODE_NEED_AUTH_CODE) {
                                    showAuthCodeDialog();
                                }
                            }
                        }
                    }, this);
        }
    }

    /**
     * Shows a dialog that asks for the picture code and loads its image. The positive button's
     * listener is set after show() because getButton returns null before the dialog is shown, and
     * replacing the default listener keeps the dialog open when the field is empty.
     */
    private void showAuthCodeDialog() {

        View view = View.inflate(getContext(), R.layout.dialog_regist_auth_code, null);

        final TextInputEditText codeInput = (TextInputEditText) view.findViewById(R.id.et_register_check_code1);
        final ImageView imageView = (ImageView) view.findViewById(R.id.iv_register_check_code);
        final TextInputLayout layout = (TextInputLayout) view.findViewById(R.id.til_register_check_code1);

        final AlertDialog dialog = DialogUtils.createViewDialog(getContext(),
                getString(R.string.dialog_positive), getString(R.string.dialog_negative),
                null, view);

        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    setLayoutError(layout, getString(R.string.toast_error_check_code));
                    return;
                }
                dialog.dismiss();
                // Removes any pending tick and restores the full count before requestCheckCode
                // starts a new countdown.
                resetCountDown();
                requestCheckCode(code);
            }
        });
        // Typing clears the empty-code error.
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setLayoutError(layout, "");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Tapping the image loads a new picture code; the context check skips the load once the
        // fragment has no context.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getContext() == null) {
                    return;
                }
                loadAuthCodeImage(imageView);
            }
        });
        loadAuthCodeImage(imageView);
    }

    /**
     * Fetches the picture code with Volley on the queue from RequestManager and puts it in
     * imageView. Passing 0 for the maximum width and height keeps the decoded size, and caching is
     * turned off so each load asks the server for a new image. A failed load leaves the current
     * image in place.
     */
    private void loadAuthCodeImage(final ImageView imageView) {
        RequestQueue queue = RequestManager.getQueue(getContext());
        ImageRequest bitmapRequest = new ImageRequest(AppPaths.getAuthCodeImageUrl(getContext()), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                // Skips a reply that arrives after the activity is gone or finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        }, 0, 0, Bitmap.Config.ARGB_4444, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        bitmapRequest.setShouldCache(false);
        queue.add(bitmapRequest);
    }

    /**
     * Shows the progress dialog, then sends the mobile number, check code and password to the
     * register URL. hideLoading runs on both success and error, except when the activity is
     * already gone.
     */
    private void register(String mobile, String pwd, String checkCode) {
        if (baseActivity != null) {
            baseActivity.showProgressDialog("用户注册", "玩命加载中");
        }
        final String url = AppPaths.getRegisterUrl(getActivity(), mobile, checkCode, pwd);
        DataLoader.load(getContext(), url, UserReturnData.class)
                .request(new LoadTask.LoadListener<UserReturnData>() {
                    @Override
                    public void onSuccess(final UserReturnData result) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // A reply without a user counts as a failure even though the request
                        // itself succeeded.
                        if ((result != null) && (result.getUser() != null)) {
                            // The mobile number and password are read again from the fields,
                            // stored through UserManager, and handed back to the caller as the
                            // "mobile" and "pwd" extras with RESULT_OK.
                            String mobile = mobileInput.getText().toString().trim();
                            String pwd = pwdInput.getText().toString().trim();

                            UserManager.getInstance().saveAccount(mobile, 0, pwd);
                            showToast(getString(R.string.toast_register_success));
                            Intent intent = new Intent();
                            intent.putExtra("mobile", mobile);
                            intent.putExtra("pwd", pwd);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        } else {
                            showToast(getString(R.string.toast_register_failure));
                        }

                        if (baseActivity != null) {
                            baseActivity.hideLoading();
                        }

                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // -1008 and -1101 map to the mobile field as in requestCheckCode, and
                        // -1305 maps to the check-code field; other codes show the server message
                        // after a failure prefix.
                        if (-1008 == errorCode) {
                            setLayoutError(mobileLayout, getString(R.string.toast_error_mobile));
                        } else if (-1101 == errorCode) {
                            setLayoutError(mobileLayout, getString(R.string.toast_exist_account));
                        } else if (-1305 == errorCode) {
                            setLayoutError(checkCodeLayout, getString(R.string.toast_error_check_code1));
                        } else {
                            showToast(getString(R.string.toast_register_failure_has_reason) + message);
                        }
                        // The server message is logged only when LogUtils.DEBUG is set.
                        if (LogUtils.DEBUG) {
                            LogUtils.log(TAG, message);
                        }
                        if (baseActivity != null) {
                            baseActivity.hideLoading();
                        }
                    }
                }, this);
    }

    private void setLayoutError(TextInputLayout layout, String error) {
        // An empty error clears the message and the space it takes under the input.
        layout.setErrorEnabled(!TextUtils.isEmpty(error));
        layout.setError(error);
    }

    /**
     * True only for exactly 11 characters that are all digits: "1234567890a" fails the digit
     * check, and a 10-digit value fails on length.
     */
    private boolean isValidMobile(String mobile) {
        if (mobile.length() != 11 || !TextUtils.isDigitsOnly(mobile)) {
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dismisses loadingDialog if it is still showing when the fragment resumes.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Drops a pending tick so tickCountDown does not run against views that are being torn
        // down.
        handler.removeCallbacks(countDownRunnable);
        super.onDestroyView();
    }
}
