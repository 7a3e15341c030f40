/*
 * Modal info dialog that highlights a fixed slice of two text views taken from its layout, and
 * closes only through its go button.
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.commonui.dialog.BaseDialog;

public class ReadInfoDialog extends BaseDialog{


    public ReadInfoDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_select_info);
        // Touches outside the dialog do not close it, so the go button or back are the only ways
        // out.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.tv_go).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
        TextView readInfoView = (TextView) findViewById(R.id.tv_read_info);
        TextView readInfoLendView = (TextView) findViewById(R.id.tv_read_info_lend);
        // The span covers indices 8 and 9 (the end index 10 is exclusive) of the layout's text;
        // that text must be at least 10 characters long, or setSpan throws
        // IndexOutOfBoundsException.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(readInfoView.getText());
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#1DDD8F")),8,10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        readInfoView.setText(stringBuilder);

        // A fresh builder is made from the second view's own text, so the same slice is colored
        // there independently of the first view.
        stringBuilder = new SpannableStringBuilder(readInfoLendView.getText());
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#1DDD8F")),8,10,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        readInfoLendView.setText(stringBuilder);
    }


}
