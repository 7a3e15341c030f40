/*
 * Runs a two-step activation: the user requests a verification code for the telecom number stored
 * on the current user, then types it and confirms, and both steps are forwarded to the hosting
 * PayActivity. A Handler-driven countdown disables the request button for 120 seconds after each
 * request, and dismiss cancels any pending tick. codeSent blocks confirmation until a code has
 * been requested, and showActivationError restores the confirm button after a failure.
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.commonui.U17PayDialogBase;
import com.u17.configs.U17UserCfg;

public class ContinuityMonthlyManagerDialog extends U17PayDialogBase {

    private PayActivity payActivity;

    /**
     * Set once the get-code button is pressed and never cleared, so later confirms skip the
     * "request first" toast.
     */
    private boolean codeSent = false;

    private ImageView headerView;
    private TextView mobileView;
    private EditText codeInput;
    private TextView getCodeButton;
    private TextView closeButton;
    private TextView confirmButton;
    private TextView messageView;

    private Handler handler = new Handler();
    /**
     * Seconds shown on the countdown; resetCountdown copies this value into countdown.
     */
    private int countdownTotal = 120;
    private int countdown;

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            tickCountdown();
        }
    };

    /**
     * The context is cast to PayActivity, so this dialog can only be created from that activity;
     * any other context throws ClassCastException.
     */
    public ContinuityMonthlyManagerDialog(Context context) {
        super(context);
        setFinishActivityOnDismiss(Boolean.valueOf(true));
        setPayMode(true);
        payActivity = (PayActivity) context;
    }

    private void bindViews() {
        headerView = (ImageView) findViewById(R.id.continuity_header);
        mobileView = (TextView) findViewById(R.id.continuity_mobile);
        codeInput = (EditText) findViewById(R.id.continuity_code);
        getCodeButton = (TextView) findViewById(R.id.continuity_get_code);
        closeButton = (TextView) findViewById(R.id.continuity_close);
        confirmButton = (TextView) findViewById(R.id.continuity_confirm);
        messageView = (TextView) findViewById(R.id.continuity_message);
    }

    /**
     * Restores the idle state: full count, no pending tick, default label, button enabled.
     * Removing the callback first stops an already queued tick from lowering the fresh count.
     */
    private void resetCountdown() {
        countdown = countdownTotal;
        handler.removeCallbacks(countdownTask);
        getCodeButton.setText("获取验证码");
        getCodeButton.setEnabled(true);
    }

    /**
     * Each tick lowers the count and reposts itself one second later until the count hits zero.
     * Starting from 120, the label runs from 119s down to 1s, and the 120th tick, about 119.1 s
     * after the request, resets the button.
     */
    private void tickCountdown() {
        countdown--;
        if (countdown > 0) {
            getCodeButton.setText(countdown + "s");
            handler.postDelayed(countdownTask, 1000);
        } else {
            resetCountdown();
        }
    }

    private void startCountdown() {
        getCodeButton.setEnabled(false);
        // The first tick fires after 100 ms rather than a full second, so the label switches to a
        // number almost at once.
        handler.postDelayed(countdownTask, 100);
    }

    private void requestCode() {
        getCodeButton.setEnabled(false);
        startCountdown();
        // The code goes to the user's telecom number; scheme "1" asks for a typed code.
        payActivity.startPaymentWithMode(U17UserCfg.getUser().getCtcc_mobile(), "1");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_continuity_monthly_manager);

        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.animation_bottom_dialog);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        // Outside touches don't cancel the dialog, so it closes only through dismiss, for example
        // from the close button.
        setCanceledOnTouchOutside(false);

        // Views are looked up first because showMobile, bindListeners and resetCountdown all touch
        // them; resetCountdown also sets the starting count.
        bindViews();
        showMobile();
        bindListeners();
        resetCountdown();
    }

    private void bindListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codeSent) {
                    String text = codeInput.getText()
                                           .toString()
                                           .trim();

                    // The trimmed input must be exactly six characters: "" asks for a code,
                    // "12345" or "1234567" gets the length toast, and only a six-character entry
                    // goes on to payment.
                    if (TextUtils.isEmpty(text)) {
                        showToast("请输入验证码");
                    } else if (text.length() != 6) {
                        showToast("验证码是6位！");
                    } else {
                        confirmButton.setText("正在激活");
                        // Stays disabled while the request is in flight, which blocks repeat
                        // submissions; showActivationError enables it again.
                        confirmButton.setEnabled(false);
                        payActivity.startPayment(U17UserCfg.getUser().getCtcc_mobile(), text);
                    }

                } else {
                    showToast("请先获取验证码");
                }
            }
        });
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeSent = true;
                requestCode();
            }
        });

    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Dropping the queued tick keeps the runnable from touching the button after the dialog is
        // gone.
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
        }
    }

    private void showMobile() {
        mobileView.setText(U17UserCfg.getUser()
                                     .getCtcc_mobile());
    }

    public void showActivationError(String errorMsg) {
        confirmButton.setEnabled(true);
        confirmButton.setText("立即激活");
        headerView.setImageResource(R.mipmap.pic_continuity_header_error);
        messageView.setText(Html.fromHtml("激活失败,<font color='red'>" + errorMsg + "</font>,请重试!"));
        // getDimension returns pixels, hence the COMPLEX_UNIT_PX unit.
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getContext().getResources().getDimension(R.dimen.common_text_15sp));
    }
}
