/*
 * Shows the gift help layout in a dialog that closes on an outside touch. The help text view is
 * looked up after inflation, and the text it shows comes from the layout.
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.dialog.BaseDialog;

public class GiftHelpDialog extends BaseDialog {

    private TextView helpText;

    public GiftHelpDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout();
    }

    private void inflateLayout() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_gift_help, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        bindViews(view);
    }

    private void bindViews(View view) {
        helpText = (TextView) view.findViewById(R.id.tv_gift_help);
    }
}
