package com.u17.comic.phone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;

/**
 * 取消妖气币连续包月的确认框：取消只关闭，确定回调 setOnConfirmClickListener 的监听。
 */
public class CancelMonthlyDialog extends Dialog {

    private View.OnClickListener confirmClickListener;

    public CancelMonthlyDialog(Context context) {
        super(context);
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        this.confirmClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_two_button);
        ((TextView) findViewById(R.id.tv_dialog_two_button_msg)).setText("确定要取消连续包月吗？取消后下个周期将不再自动续费。");
        TextView negative = (TextView) findViewById(R.id.tv_dialog_two_button_negative);
        TextView positive = (TextView) findViewById(R.id.tv_dialog_two_button_positive);
        negative.setText("再想想");
        positive.setText("确定取消");
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmClickListener != null) {
                    confirmClickListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }
}
