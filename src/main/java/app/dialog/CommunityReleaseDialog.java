/*
 * A bottom-anchored dialog with three actions, used when a community post draft already exists.
 * Its layout is set up and its views are looked up in onCreate, so the getters return null until
 * show() has created the dialog. Only cancel is wired here, and it just dismisses. Callers set the
 * text of the other two views and attach their click listeners through the getters.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.commonui.dialog.BaseDialog;
import com.u17.read.core.R;

public class CommunityReleaseDialog extends BaseDialog {

    private TextView cancelText;
    private TextView backText;
    private TextView saveBackText;
    private TextView titleErrorText;


    public CommunityReleaseDialog(Context context) {
        super(context);
    }

    public CommunityReleaseDialog(Context context, SparseArray classficationNameSheet) {
        // The sheet argument is ignored; this builds the same dialog as the single-argument
        // constructor.
        super(context); // BaseDialog 无 SparseArray 参数的构造
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_community_release_common);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Zero padding on the decor view, together with the full-width attributes below, lets the
        // dialog span the screen edge to edge at the bottom, with its height sized to its content.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(com.u17.downloader.R.style.animation_bottom_dialog);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        // Tapping outside the dialog dismisses it, just as cancel does.
        setCanceledOnTouchOutside(true);

        initViews();

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dismiss();
            }
        });
    }

    private void initViews() {
        backText = (TextView) findViewById(R.id.tv_back);
        saveBackText = (TextView) findViewById(R.id.tv_save_back);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        titleErrorText = (TextView) findViewById(R.id.tv_title_error);
    }

    public TextView getSaveBackText() {
        return saveBackText;
    }

    public TextView getBackText() {
        return backText;
    }

    public TextView getTitleErrorText() {
        return titleErrorText;
    }

}
