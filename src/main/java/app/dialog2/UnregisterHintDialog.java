/*
 * Shows a centered notice in one of two forms chosen by the constructor's type. Type 0 inflates a
 * binding prompt with a title, a cancel button and a bind button; any other value inflates a plain
 * notice with a single positive button that only dismisses. onCreate picks the layout, lets
 * setupViews look up and wire only the views that layout contains, and then makes the window
 * full-width and wrap-height. Clicks on the binding prompt reach the optional HintClickListener as
 * the tapped View, so the caller tells cancel from bind by view id.
 */
package app.dialog2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.commonui.dialog.BaseDialog;

public class UnregisterHintDialog extends BaseDialog {

    private int type;
    /**
     * Applied to the title only inside setupViews, so setHintText takes effect only when it is
     * called before the dialog is first created. A null or empty value leaves the layout's own
     * title text in place.
     */
    private String hintText = "    为保护您的账号安全，\n请绑定手机号15天后注销";

    private HintClickListener listener;
    public void setListener(HintClickListener listener) {
        this.listener = listener;
    }

    public void setHintText(String text) {
        hintText = text;
    }

    private TextView titleView;
    private TextView cancelView;
    private TextView bindingView;

    private TextView positiveView;

    public UnregisterHintDialog(Context context, int type) {
        super(context);
        this.type = type;
    }

    public interface HintClickListener {
        void onHintClick(View v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (type == 0) {
            setContentView(R.layout.dialog_unregister_hint_binding);
        } else {
            setContentView(R.layout.dialog_unregister_hint);
        }

        setupViews();

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(com.u17.downloader.R.style.animation_bottom_dialog);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }

    private void setupViews() {
        if (type == 0) {
            titleView = (TextView) findViewById(R.id.tv_hint_phone_title);
            bindingView = (TextView) findViewById(R.id.tv_binding);
            cancelView = (TextView) findViewById(com.u17.read.core.R.id.tv_cancel);

            if (!TextUtils.isEmpty(hintText)) titleView.setText(hintText);

            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Cancel notifies the listener first and then always dismisses. The bind
                    // button instead leaves the dialog open, so the caller decides when to close
                    // it.
                    if (listener != null) listener.onHintClick(v);
                    dismiss();
                }
            });

            bindingView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (listener != null) listener.onHintClick(v);
                }
            });
        } else {
            positiveView = (TextView) findViewById(R.id.tv_positive);

            positiveView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    dismiss();
                }
            });

        }
    }

    @Override
    public void show() {
        super.show();

        // After super.show() the window gravity is set to CENTER again and the attributes are
        // written back. The null check covers the case where the dialog has no window.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            window.setAttributes(layoutParams);
        }
    }
}
