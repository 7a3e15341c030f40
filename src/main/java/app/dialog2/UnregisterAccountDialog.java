/*
 * Shows a full-width bottom sheet offering two account-unregistration routes, phone number and
 * email, and reports the chosen one to an UnregisterTypeListener as an integer code. The
 * constructor fixes whether the email row is offered. onCreate then inflates the layout, styles
 * the window, binds the two rows and wires their clicks, in that order, because the click wiring
 * uses the views that bindViews looks up.
 */
package app.dialog2;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.listener.UnregisterTypeListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.commonui.dialog.BaseDialog;

public class UnregisterAccountDialog extends BaseDialog {


    private TextView phoneNumView;
    private TextView emailView;

    /**
     * Receives 0 for the phone row and 1 for the email row. The click handlers call it without a
     * null check, so it must be set before the user can tap an option.
     */
    private UnregisterTypeListener listener;
    public void setListener(UnregisterTypeListener listener) {
        this.listener = listener;
    }
    private boolean showEmail = false;

    public UnregisterAccountDialog(Context context, boolean showEmail) {
        super(context);
        this.showEmail = showEmail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_unregister_account);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(com.u17.downloader.R.style.animation_bottom_dialog);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);

        bindViews();
        setClickListeners();

    }

    private void setClickListeners() {
        phoneNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                listener.onTypeClick(0);
            }
        });

        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                listener.onTypeClick(1);
            }
        });
    }

    private void bindViews() {
        phoneNumView = (TextView) findViewById(R.id.tv_dialog_unregister_phoneNum);
        emailView = (TextView) findViewById(R.id.tv_dialog_unregister_email);

        // The email row is set to GONE rather than INVISIBLE, so with showEmail false the
        // wrap-height sheet shrinks to the phone row alone.
        if (!showEmail) {
            emailView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(emailView, View.GONE);
        }
    }
}
