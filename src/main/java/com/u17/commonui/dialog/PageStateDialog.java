/*
 * A dialog hosting a PageStateLayout that switches between loading, success and error states, each
 * with its own hint text. Each state method finds its text view inside the group returned by
 * getContentGroup. The state methods do nothing until onCreate has found the layout. showLoading
 * may resize the window before it shows the loading state.
 */
package com.u17.commonui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.u17.commonui.BaseActivity;
import com.u17.commonui.R;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.utils.DensityUtils;

public class PageStateDialog extends BaseDialog {

    private PageStateLayout pageStateLayout;

    public PageStateDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_custom_debug);
        pageStateLayout = (PageStateLayout) findViewById(R.id.dialog_pageStateLayout);
    }


    public void showLoading(String hint) {
        // The window is resized to dialogWidth by 200 dp only when context is a BaseActivity
        // that is not finishing and the dialog is not showing at this point.
        super.showSimple();
        if (context instanceof BaseActivity) {
            BaseActivity activity21 = (BaseActivity) context;
            if (!activity21.isFinishing()) {
                if (!isShowing()) {
                    Window window = getWindow();
                    if (window != null) {
                        WindowManager.LayoutParams params = window.getAttributes();
                        window.setGravity(Gravity.CENTER);
                        params.width = dialogWidth;
                        // 200 dp is converted to pixels, which is 600 px at a density of 3.
                        params.height = DensityUtils.dpToPx(context, 200f);
                        window.setAttributes(params);
                    }
                }
            }
        }
        // This runs whether or not the window was resized, but it does nothing if onCreate has not
        // run yet.
        displayLoading(hint);
    }

    public void showSuccess(String text) {
        if (pageStateLayout == null) {
            return;
        }
        pageStateLayout.showContent();
        ViewGroup contentGroup = getContentGroup();
        if (contentGroup != null) {
            ((TextView) contentGroup.findViewById(R.id.dialog_success_hint)).setText(text);
        }
    }

    public void displayLoading(String hint) {
        if (pageStateLayout == null) {
            return;
        }
        pageStateLayout.showLoading();
        ViewGroup contentGroup = getContentGroup();
        if (contentGroup != null) {
            ((TextView) contentGroup.findViewById(R.id.dialog_loading_hint)).setText(hint);
        }
    }

    public void showError(String text, View.OnClickListener clickListener) {
        if (pageStateLayout == null) {
            return;
        }
        // The error state is chosen by constant, unlike loading and content, which have their own
        // methods.
        pageStateLayout.showState(PageStateLayout.STATE_ERROR_MESSAGE);
        ViewGroup contentGroup = getContentGroup();
        if (contentGroup != null) {
            ((TextView) contentGroup.findViewById(R.id.dialog_error_hint)).setText(text);
            // Each call replaces the retry listener from the previous call.
            contentGroup.findViewById(R.id.dialog_error_retry).setOnClickListener(clickListener);
        }
    }

    /**
     * With two children the second is used, with one child the first; any other count returns null
     * and the callers skip setting text.
     */
    public ViewGroup getContentGroup() {
        if (pageStateLayout == null) {
            return null;
        }
        if (pageStateLayout.getChildCount() == 2) {
            return ((ViewGroup) pageStateLayout.getChildAt(1));
        }
        if (pageStateLayout.getChildCount() == 1) {
            return ((ViewGroup) pageStateLayout.getChildAt(0));
        }
        return null;
    }

}
