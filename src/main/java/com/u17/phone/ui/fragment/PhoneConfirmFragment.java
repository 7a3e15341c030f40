/*
 * Second step of a password reset: the user types the code sent to a phone, and the fragment
 * compares it locally with the code carried in the FindPwdResult argument. onCreate creates the
 * handler and posts a timer runnable one second ahead. onActivityCreated reads the result and
 * writes the phone number, wrapped in a FONT tag, into the title. onClick dispatches resend, next
 * and service taps. A resend locks its button and loads a 60-second count that onEverySecond shows
 * on the button, and the waitting flag makes the service link show a wait message in the meantime.
 */
package com.u17.phone.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.phone.model.FindPwdResult;
import com.u17.phone.ui.FindPasswrodActivtiy;
import com.u17.phone.ui.widget.AccountTextWatcher;
import com.u17.phone.ui.widget.SearchEditText;

/**
 * Function: 重置密码输入手机验证码界面. <br/>
 */
public class PhoneConfirmFragment extends BaseFragment implements View.OnClickListener {

    private static final String Tag = "PhoneConfirmFragment";
    public static final String EXTRA_FIND_PWD_RESULT = "find_pwd_result";
    /**
     * Countdown length in seconds; onEverySecond lowers the count by one per call, so 60 calls
     * bring it back to zero.
     */
    private static final int MESSAGE_RESEND_TIME = 60;
    /**
     * Parcelable read from the arguments; while it is null, onClick ignores every tap.
     */
    private FindPwdResult result;
    Handler mTimerHandler;
    private Runnable mTimerRunnable;
    private TextView tvTitle;
    private SearchEditText setConfirm;
    private Button btnResend;
    private Button btnNext;
    private TextView tvService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before any view exists; the handler binds to the calling thread's
        // looper.
        mTimerHandler = new Handler();
        mTimerRunnable = new ConfirmTimerRunnable(this);
        // Posted once here with a one-second delay.
        startTimerCounter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_phone_confirm;
    }

    @Override
    protected void findViewById() {
        View parent = getView();
        tvTitle = (TextView) parent.findViewById(R.id.id_phone_title);
        setConfirm = (SearchEditText) parent.findViewById(R.id.id_phone_confirm);
        btnResend = (Button) parent.findViewById(R.id.id_phone_resend_btn);
        btnNext = (Button) parent.findViewById(R.id.id_next_btn);
        tvService = (TextView) parent.findViewById(R.id.id_phone_service);
    }

    @Override
    protected void setUpListener() {
        setConfirm.addTextChangedListener(new AccountTextWatcher(setConfirm));

        btnResend.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        tvService.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            result = b.getParcelable(EXTRA_FIND_PWD_RESULT);
            // The formatted string gets the number inside a FONT tag, and Html.fromHtml turns that
            // tag into styled text for the title.
            tvTitle.setText(Html.fromHtml(
                            String.format(getString(R.string.confirm_have_send),
                                    "<FONT color = #648901>" + result.getPhoneNum() + "</FONT>")
                    )
            );
        }
    }

    @Override
    public void onClick(View v) {
        if (null != result) {
            switch (v.getId()) {
                case R.id.id_phone_resend_btn:
                    disableResendButton();
                    break;
                case R.id.id_next_btn:
                    // The code is trimmed so surrounding spaces don't cause a mismatch; the
                    // comparison is exact and case-sensitive, and only a match opens the
                    // reset-password step in the host activity.
                    String s = setConfirm.getText().toString().trim();
                    if (TextUtils.isEmpty(s)) {
                        getBaseActivity().showToast(getString(R.string.input_confirm_code));
                    } else if (!s.equals(result.getPhoneConfirm())) {
                        getBaseActivity().showToast(getString(R.string.comfirm_error));
                    } else {
                        ((FindPasswrodActivtiy) getBaseActivity()).showResetPassword();
                    }
                    break;
                case R.id.id_phone_service:
                    // waitting is true from a resend tap until the countdown reaches zero, and
                    // only in that window does this link show a toast.
                    if(waitting){
                    	getBaseActivity().showToast(getString(R.string.please_waitting));
                    }
                    break;
            }
        }
    }

    private void startTimerCounter() {
        mTimerHandler.postDelayed(mTimerRunnable, 1000);
    }
	/**
	 * True while the resend button is locked by the countdown.
	 */
	private boolean waitting;

    private void disableResendButton() {
    	waitting = true;
        btnResend.setEnabled(false);
        // Loading the count is what starts the visible countdown: the next onEverySecond shows
        // "59s", and the button unlocks at zero.
        mResendTimeLeft = MESSAGE_RESEND_TIME;
    }

    private int mResendTimeLeft;

    /**
     * Example: after a resend, 60 drops to 59 and "59s" is shown; on the call where it reaches 0,
     * the still-disabled button is relabelled and re-enabled, and waitting is cleared. Before any
     * resend the count starts at zero and only falls further, and since the button is enabled,
     * nothing changes.
     */
    final void onEverySecond() {
        mResendTimeLeft--;
        if (mResendTimeLeft > 0) {
            btnResend.setText(mResendTimeLeft + "s");
        } else if (!btnResend.isEnabled()) {
            btnResend.setText(getString(R.string.re_get));
            btnResend.setEnabled(true);
            waitting = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimerHandler != null) {
            // Removing the callback keeps a delayed run from reaching this fragment after
            // destruction; nulling both fields drops the references to them.
            mTimerHandler.removeCallbacks(mTimerRunnable);
            mTimerHandler = null;
            mTimerRunnable = null;
        }
    }
}
