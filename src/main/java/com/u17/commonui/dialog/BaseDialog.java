/*
 * Gives dialogs a borderless, dimmed window whose width is a fraction of the screen's shorter
 * side, and wraps show and dismiss so they only act while the host is alive. onCreate computes
 * dialogWidth from widthRatio, and show later applies it to the window. show, showSimple and
 * safeDismiss act only when the constructing context is a BaseActivity that is not finishing, so
 * with any other context those calls do nothing. dismissDialog is looser: it accepts any Activity
 * and dismisses a non-Activity-hosted dialog whenever it is showing.
 */
package com.u17.commonui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.commonui.BaseActivity;
import com.u17.utils.DensityUtils;
import app.callback.StateRestoreListener;

public class BaseDialog extends Dialog implements View.OnClickListener {
    StateRestoreListener listener;
    public int dialogWidth;
    /**
     * Fraction of the shorter screen side used for the width. It is read only in onCreate, so it
     * must be changed before super.onCreate runs, as ScoreDialog does.
     */
    double widthRatio = 0.8d;
    protected Context context;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, so it goes ahead of
        // super.onCreate and of the setContentView calls that subclasses make after it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            // ColorDrawable(0) is fully transparent, so only the content's own background is
            // visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        super.onCreate(savedInstanceState);
        int ph = DensityUtils.getScreenHeight(getContext());
        int pw = DensityUtils.getScreenWidth(getContext());
        // The shorter side is picked whatever the orientation: a 1080x1920 portrait screen gives
        // 1080*0.8=864, and a 1920x1080 landscape screen also gives 864.
        dialogWidth = ph > pw ? (int) (pw * widthRatio) : (int) (ph * widthRatio);
    }

    public void setWidthRatio(double ratio) {
        widthRatio = ratio;
    }

    @Override
    public void show() {
        // The isShowing check keeps repeated calls from showing the dialog twice.
        if (context instanceof BaseActivity) {
            if (!((BaseActivity) context).isFinishing() && !isShowing()) {
                super.show();
                VdsAgent.showDialog((Dialog) this);
                Window window = getWindow();
                if (window != null) {
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    // super.show runs onCreate on the first show, so dialogWidth already holds its
                    // computed value here rather than 0.
                    window.setGravity(Gravity.CENTER);
                    layoutParams.width = dialogWidth;
                    window.setAttributes(layoutParams);
                }
            }
        }
    }

    /**
     * Same guards as show, but the window keeps the gravity and width from its layout.
     */
    public void showSimple() {
        if (context instanceof BaseActivity) {
            if (!((BaseActivity) context).isFinishing() && !isShowing()) {
                super.show();
                VdsAgent.showDialog((Dialog) this);
            }
        }
    }

    public void safeDismiss() {
        if (context instanceof BaseActivity) {
            // Only a showing dialog on a live BaseActivity is dismissed; every other case is a
            // no-op.
            if (!((BaseActivity) context).isFinishing() && isShowing()) {
                dismiss();
            }
        }
    }

    public void setListener(StateRestoreListener listener) {
        this.listener = listener;
    }

    /**
     * 正在显示时关闭；宿主Activity正在结束时不做处理
     */
    public void dismissDialog() {
        // Unlike safeDismiss, any Activity is checked here, and a dialog with a non-Activity
        // context is still dismissed.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * 子类把按钮的点击交给这里处理
     */
    @Override
    public void onClick(View v) {
    }


}
