/*
 * Bottom dialog used by PayActivity to show a payment in progress and then its outcome.
 * createContentView caches the loading and result panels, onLayoutReady wires the OK button, and
 * setState swaps the panels instantly by changing their visibility. After a success, OK sets
 * result code 291 on the activity and finishes it 300 ms later. In any other state, OK only
 * dismisses the dialog.
 */
package com.u17.comic.phone.dialog;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.commonui.dialog.BottomTopBaseCustomDialog;

public class PayLoadingDialog extends BottomTopBaseCustomDialog<PayLoadingDialog> implements View.OnClickListener {
    public static final int STATE_NORMAL = 0;   //加载状态
    public static final int STATE_SUCCESS = 1;  //成功状态
    public static final int STATE_FAILURE = 2;  //失败状态

    private RelativeLayout loadingLayout;
    private RelativeLayout resultLayout;
    private TextView resultText;
    private TextView resultOkButton;

    private int state = STATE_NORMAL;
    private PayActivity activity;

    public PayLoadingDialog(PayActivity activity) {
        super(activity, 1);
        this.activity = activity;
    }

    @Override
    public View createContentView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.u17_bottom_loading_dialog, parent, false);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.loading_layout);
        resultLayout = (RelativeLayout) view.findViewById(R.id.loading_result_layout);
        resultText = (TextView) view.findViewById(R.id.loading_result);
        resultOkButton = (TextView) view.findViewById(R.id.loading_result_ok);
        return view;
    }

    @Override
    public void onLayoutReady() {
        resultOkButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.loading_result_ok) {
            if (state == STATE_SUCCESS) {
                activity.setResult(291);
                // A Handler created without a looper uses the looper of the thread running this
                // click, the UI thread here, so finish runs there after 300 ms. The dialog is not
                // dismissed in this branch.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                }, 300);
            } else { // 支付失败
                PayLoadingDialog.this.dismiss();
            }
        }
    }

    /**
     * 设置Loading的状态
     *
     * @param state
     * @see PayLoadingDialog#STATE_NORMAL
     * @see PayLoadingDialog#STATE_SUCCESS
     * @see PayLoadingDialog#STATE_FAILURE
     */
    public void setState(int state) {
        this.state = state;
        // STATE_NORMAL brings the loading panel back, so the same dialog can be reused for another
        // attempt after a result.
        if (this.state == STATE_NORMAL) {
            this.resultLayout.setVisibility(View.GONE);
            this.loadingLayout.setVisibility(View.VISIBLE);
        }else {
            this.resultLayout.setVisibility(View.VISIBLE);
            this.loadingLayout.setVisibility(View.GONE);
            // Only STATE_FAILURE shows the failure text; success or any other non-normal value
            // shows the success text.
            resultText.setText(this.state == PayLoadingDialog.STATE_FAILURE ? "支付失败" : "支付成功");
        }
    }

    /**
     * Exposes the last state passed to setState, which is STATE_NORMAL before any call.
     */
    public int getState() {
        return this.state;
    }

    /**
     * Overrides the fixed result text; a later setState with a non-normal state replaces it again.
     */
    public void setMessage(String message) {
        resultText.setText(message);
    }

}
