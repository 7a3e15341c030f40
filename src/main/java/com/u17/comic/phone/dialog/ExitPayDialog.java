/*
 * Bottom-anchored confirmation sheet shown when leaving payment. The cancel view dismisses the
 * dialog through the class's own click handler. The enter view's behaviour comes entirely from a
 * listener supplied through setEnterListener.
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.commonui.dialog.BaseDialog;

public class ExitPayDialog extends BaseDialog {

    private Context context;
    private TextView cancelView;
    private TextView enterView;
    private TextView comicStatusView;
    private View.OnClickListener enterListener;

    public ExitPayDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_exit);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.animation_bottom_dialog);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        cancelView = (TextView) findViewById(R.id.tvCancel);
        enterView = (TextView) findViewById(R.id.tvEnter);
        comicStatusView = (TextView) findViewById(R.id.tvComicStatus);
        cancelView.setOnClickListener(this);
        // The enter listener is attached only once, during creation, so setEnterListener has to be
        // called before the dialog is first shown; calling it later leaves the button unchanged,
        // and with no listener the enter view has no click handler.
        if (null != enterListener) {
            enterView.setOnClickListener(enterListener);
        }
    }

    public void setEnterListener(View.OnClickListener l) {
        enterListener = l;
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the cancel view routes through this handler; the enter view uses the external
        // listener instead.
        if (v.getId() == R.id.tvCancel) {
            dismiss();
        }
    }
}
