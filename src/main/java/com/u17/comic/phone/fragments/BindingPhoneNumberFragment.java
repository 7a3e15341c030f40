/*
 * Lets a signed-in user bind a phone number: it requests a verification code for the typed number,
 * shows a resend countdown, then submits number and code to the server. A Handler drives the
 * countdown with a single self-rescheduling Runnable, and resetCountdown cancels any pending tick
 * and restores the button. On a successful bind the cached user record gets the phone number and
 * extra reading tickets, is saved, an open UserInformationFragment is refreshed, and the screen
 * goes back.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.u17.comic.phone.R;
import com.u17.commonui.BaseFragment;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.UserManager;
import com.u17.loader.DataLoader;
import com.u17.loader.ContentLoader;

import com.u17.utils.ContextUtil;
import com.u17.utils.RequestManager;

import org.json.JSONObject;

public class BindingPhoneNumberFragment extends BaseFragment implements View.OnClickListener {


    private EditText phoneInput;
    private EditText codeInput;
    private Button bindButton;
    private TextView codeButton;
    /**
     * Seconds the code button stays disabled after a code has been sent.
     */
    private int countdownTotal = 120;
    private int countdownLeft;
    /**
     * A no-argument Handler uses the looper of the thread that creates the fragment, so ticks run
     * there and update codeButton.
     */
    private Handler handler = new Handler();
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            tickCountdown();
        }
    };

    /**
     * Used on view creation, when the countdown ends and when the code request fails; removing
     * pending callbacks stops an old tick from decrementing the fresh count.
     */
    private void resetCountdown() {
        countdownLeft = countdownTotal;
        handler.removeCallbacks(countdownTask);
        codeButton.setText("获取验证码");
        codeButton.setEnabled(true);
    }

    /**
     * Decrements before checking, so from 120 the first tick shows "119s" and the tick that
     * reaches 0 resets the button instead of showing "0s".
     */
    private void tickCountdown() {
        -- countdownLeft;
        if (countdownLeft > 0) {
            codeButton.setText(countdownLeft + "s");
            handler.postDelayed(countdownTask, 1000);
        } else {
            resetCountdown();
        }
    }

    /**
     * Only exactly 11 digits pass; a 10-digit string or one containing a space or dash fails.
     */
    private boolean isValidPhone (String v) {
        return v.length() == 11 && TextUtils.isDigitsOnly(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_binding_phone, container, false);
        bindViews(view);
        // Must follow bindViews, since it writes to codeButton, which bindViews assigns.
        resetCountdown();
        return view;
    }

    private void bindViews(View view) {
        setupToolbar(view);
        codeButton = (TextView) view.findViewById(R.id.binding_auto_code);
        phoneInput = (EditText) view.findViewById(R.id.input_phone);
        codeInput = (EditText) view.findViewById(R.id.input_verification);
        bindButton = (Button) view.findViewById(R.id.binding);
        codeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
    }

    /**
     * The toolbar becomes the activity's support action bar with a custom back icon; the built-in
     * title is hidden because the title is set on the toolbar's own TextView.
     */
    private void setupToolbar(View v) {
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.include_toolbar);
        //添加到 actionBar
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);//显示自定义返回按钮
            toolbar.setNavigationIcon(R.mipmap.icon_back);
        }

        TextView titleName = (TextView) toolbar.findViewById(R.id.tvTitleName);
        titleName.setText("编辑资料");
    }

    /**
     * The first tick comes after 100 ms rather than a full second, so the label changes to "119s"
     * almost at once.
     */
    private void startCountdown() {
        codeButton.setEnabled(false);
        handler.postDelayed(countdownTask, 100);
    }

    /**
     * The button is disabled before the request so repeated taps cannot send several requests;
     * success starts the countdown, and failure shows the error and re-enables the button through
     * resetCountdown.
     */
    private void requestVerificationCode() {
        if (!ContextUtil.isNetworkConnected(getActivity())) {
            showToast("网络连接错误");
        } else {
            String phone = phoneInput.getText().toString().trim();

            if (!isValidPhone(phone)) {
                showToast("啊嘞？您输入的手机号码跟大家不太一样呢。");
            } else {
                codeButton.setEnabled(false);
                String url = AppConfig.getVerifyCodeUrl(getActivity(), UserManager.getToken(), phone);
                DataLoader.load(getActivity(), url, Object.class).startLoad(new ContentLoader.Callback<Object>() {
                    @Override
                    public void onSuccess(Object resp) {
                        startCountdown();
                        showToast("获取验证码已发送，注意查收！");
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        showToast(errorMsg);
                        resetCountdown();
                    }
                }, this);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops any pending tick so the runnable does not fire after the fragment is destroyed.
        handler.removeCallbacks(countdownTask);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.binding_auto_code:
                requestVerificationCode();
                break;
            case R.id.binding:
            {
                // Checks run in order: phone format, empty code, then code length; only a
                // 6-character code reaches bindPhone, and other lengths just show a toast.
                final String phone = phoneInput.getText().toString().trim();
                String code = codeInput.getText().toString().trim();
                if (!isValidPhone(phone)) {
                    showToast("啊嘞？您输入的手机号码跟大家不太一样呢。");
                } else if (TextUtils.isEmpty(code)){
                    showToast("请输入验证码");
                } else {
                    if (code.length() != 6) {
                        Toast.makeText(getActivity(), "验证码是6位！", Toast.LENGTH_SHORT).show();
                        try { Integer.parseInt(code); } catch (Exception e) {
                            Toast.makeText(getActivity(), "请输入正确的验证码", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        bindPhone(phone, code);
                    }
                }
                break;
            }

        }


    }

    /**
     * Built with only a URL and listeners, the Volley JsonObjectRequest is sent as a GET, with
     * phone and code carried in the URL.
     */
    private void bindPhone(final String phone, String code) {
        String url = ApiUrls.mobileBindingUrl(getActivity(), UserManager.getToken(), phone, code);
        JsonObjectRequest request = new JsonObjectRequest(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                if (response != null) {
                    try {
                        JSONObject data = response.getJSONObject("data");
                        // A goto_flag of 1 counts as success, and the returned increment is added
                        // to the stored ticket count; for example, 5 tickets plus an increment of
                        // 10 saves 15. A missing data object or increment throws JSONException,
                        // whose message is shown as a toast.
                        if (data.optInt("goto_flag") == 1) {
                            int increment = data.getInt("increment");
                            showToast(phone + "绑定成功");

                            int ticket = UserManager.getUser().getReadingTicket();
                            UserManager.getUser().setPhoneNumber(phone);
                            UserManager.getUser().setReadingTicket(ticket + increment);
                            UserManager.saveUser();

                            //刷新userInfo
                            Fragment fragment = getFragmentManager().findFragmentByTag(UserInformationFragment.class.getName());
                            if (null != fragment && fragment instanceof UserInformationFragment) {
                                ((UserInformationFragment) fragment).updateUserInfo(UserManager.getUser());
                            }
                            //返回我的页面
                            getActivity().onBackPressed();

                        } else {
                            // Any other flag value shows the server's message as a toast.
                            String message = data.optString("message");
                            if (null != message) {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        showToast(e.getMessage());
                    }
                } else {
                    Toast.makeText(getActivity(), "绑定失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

        // Queued on the app-wide RequestManager built from the application context.
        RequestManager.getInstance(AppConfig.getAppContext()).add(request);
    }
}
