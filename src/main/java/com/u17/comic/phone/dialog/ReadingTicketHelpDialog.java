/*
 * Plain title-less dialog that inflates a help layout into a transparent window narrower than the
 * screen and closes when the ok view is tapped.
 */
package com.u17.comic.phone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.utils.DensityUtils;

@Deprecated
public class ReadingTicketHelpDialog extends Dialog {
    public ReadingTicketHelpDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
    }

    private void setupWindow() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The width is the screen width minus 90dp, converted to pixels, which leaves a margin on
        // either side.
        params.width = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(),90f);
        // requestWindowFeature must run before setContentView below, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the inflated layout's own background show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_reading_ticket_help,null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        bindOkButton(view);
    }

    /**
     * The ok view is looked up on the inflated root rather than on the dialog, and tapping it
     * simply dismisses.
     */
    private void bindOkButton(final View view){
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
    }

}
