/*
 * Bottom-anchored panel that shows the outcome of a payment for a BasePayActivity and drives
 * follow-up actions through that activity's PayController. The caller feeds it states through
 * updateStatus, which sets the icon and texts for a status code and then switches between a single
 * success button and a two-button error area. The stored status and the paySucceeded flag persist
 * between updates and shape later clicks: success dismisses the dialog, the left error button asks
 * the controller to check the order, and the right one tells it payment has finished.
 */
package com.u17.comic.phone.dialog;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.BasePayActivity;
import com.u17.comic.phone.custom_ui.CustomPageStateLayout;
import com.u17.comic.phone.pay.PayController;
import com.u17.commonui.dialog.BaseDialog;

/**
 * 支付状态提示对话框
 */

public class PayStatusDialog extends BaseDialog {

    private PayController payController;
    private BasePayActivity payActivity;
    private boolean paySucceeded;
    private int status;

    private CustomPageStateLayout pageStateLayout;
    private ImageView statusIconView;
    private TextView statusTextView;
    private TextView statusMessageView;

    private View errorLayout;
    private TextView successButton;
    private TextView errorLeftButton;
    private TextView errorRightButton;

    public PayStatusDialog(BasePayActivity payActivity) {
        super(payActivity);
        this.payActivity = payActivity;
        // The controller is taken from the activity once, at construction; onClick ignores every
        // button while it is null.
        this.payController = payActivity.getPayProgressHelper();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_status);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.animation_bottom_dialog);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        bindViews();
        setClickListeners();
    }

    private void setClickListeners() {
        successButton.setOnClickListener(this);
        errorRightButton.setOnClickListener(this);
        errorLeftButton.setOnClickListener(this);
    }

    private void bindViews() {
        statusIconView = (ImageView) findViewById(R.id.iv_pay_status);
        statusTextView = (TextView) findViewById(R.id.tv_pay_status);
        statusMessageView = (TextView) findViewById(R.id.tv_pay_status_message);
        errorLayout = findViewById(R.id.rl_pay_error);
        successButton = (TextView) findViewById(R.id.btn_pay_success);
        errorLeftButton = (TextView) findViewById(R.id.tv_pay_error_left);
        errorRightButton = (TextView) findViewById(R.id.tv_pay_error_right);
        pageStateLayout = (CustomPageStateLayout) findViewById(R.id.page_state_layout);
        pageStateLayout.setLayoutHeight(220);
    }

    /**
     * Works in two passes. First the switch sets the icon, texts and paySucceeded for the code.
     * Then shared code decides whether the detail line is shown and which button area is visible.
     * The code is stored first, so onClick can act on it even for values the switch ignores.
     */
    public void updateStatus(int status, String message, String detail) {
        this.status = status;
        switch (status) {
            // Code 0 shows the success icon and paints the success button green; the detail line
            // is set only by the shared block below.
            case 0:
                pageStateLayout.showContent();
                statusIconView.setImageResource(R.mipmap.icon_pay_success_in_view);
                paySucceeded = true;
                statusTextView.setText(message);
                successButton.setBackgroundColor(ContextCompat.getColor(payActivity,R.color.colorButtonGreen));
                break;
            // Codes 1 and 2 look identical here; they differ only in how the left error button
            // behaves in onClick.
            case 1:
                pageStateLayout.showContent();
                paySucceeded = false;
                statusIconView.setImageResource(R.mipmap.icon_pay_failed_in_view);
                statusTextView.setText(message);
                statusMessageView.setText(detail);
                break;
            case 2:
                pageStateLayout.showContent();
                paySucceeded=false;
                statusIconView.setImageResource(R.mipmap.icon_pay_failed_in_view);
                statusTextView.setText(message);
                statusMessageView.setText(detail);
                break;
            // Code 3 only resets the page state layout and leaves paySucceeded as it was, so the
            // button area below follows whichever outcome the previous update set.
            case 3:
                pageStateLayout.resetState();
                break;
            // Code 4 counts as succeeded, so it gets the green success button, but it uses the
            // failed icon.
            case 4:
                pageStateLayout.showContent();
                paySucceeded = true;
                statusTextView.setText(message);
                statusIconView.setImageResource(R.mipmap.icon_pay_failed_in_view);
                successButton.setBackgroundColor(ContextCompat.getColor(payActivity,R.color.colorButtonGreen));
                break;
            // For any other code the switch changes nothing, but the detail and button blocks
            // below still run with the previous paySucceeded value.
            default:
                break;
        }
        // A non-empty detail always overrides the message line, and an empty or null one hides it,
        // whatever the switch wrote.
        if (!TextUtils.isEmpty(detail)) {
            statusMessageView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(statusMessageView, View.VISIBLE);
            statusMessageView.setText(detail);
        } else {
            statusMessageView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(statusMessageView, View.GONE);
        }
        // The two areas are kept mutually exclusive; each visibility is checked before it is
        // changed, so the VdsAgent hook is called only on a real change.
        if (paySucceeded) {
            if (successButton.getVisibility() == View.GONE) {
                successButton.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(successButton, View.VISIBLE);
            }
            if (errorLayout.getVisibility() == View.VISIBLE) {
                errorLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(errorLayout, View.GONE);
            }
        } else {
            if (successButton.getVisibility() == View.VISIBLE) {
                successButton.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(successButton, View.GONE);
            }
            if (errorLayout.getVisibility() == View.GONE) {
                errorLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(errorLayout, View.VISIBLE);
            }
        }
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        // Clicks do nothing once the activity is gone or finishing, or when no controller exists,
        // so the controller is never used on a dead activity.
        if (null == payActivity || payActivity.isFinishing() || null == payController) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_pay_success) {
            dismiss();
        } else if (id == R.id.tv_pay_error_left) {
            // After asking for an order check, the page state layout is reset for every stored
            // status except 2; under status 2 the current content stays visible.
            payController.checkOrder();
            if (status != 2) {
                pageStateLayout.resetState();
            }
        } else if (id == R.id.tv_pay_error_right) {
            // The right error button reports the payment as finished to the controller, then
            // resets the page state layout.
            payController.notifyPayFinished();
            pageStateLayout.resetState();
        }
    }
}
