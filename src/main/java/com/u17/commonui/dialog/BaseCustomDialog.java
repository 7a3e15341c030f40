/*
 * Base for dialogs built in a two-level transparent layout: a centred root LinearLayout holds a
 * vertical dialog layout, and the subclass's view from createContentView goes into it. The
 * constructor removes the title and sets a transparent, dimmed window. onCreate builds the
 * layouts. onAttachedToWindow calls onLayoutReady, sizes the dialog layout from screen-width and
 * height ratios, and then plays the optional show animation. dismiss plays the optional dismiss
 * animation and calls dismissDialog for the real dismissal only when it ends. While either
 * animation runs, touches and back presses are swallowed. The self type T lets the setters chain
 * and return the subclass.
 */
package com.u17.commonui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.u17.utils.StatusBarUtils;

/**
 * Dialog基础类
 */
public abstract class BaseCustomDialog<T extends BaseCustomDialog<T>> extends Dialog {
    protected Context context;
    /**
     * When false, the root takes the full screen width and the height below the status bar, and
     * showAtLocation ignores its offsets.
     */
    private boolean wrapContent = true;
    /**
     * A fraction of the screen width, where 0 means wrap content; for example, 0.8 on a 1080 px
     * screen gives 864 px.
     */
    protected float widthRatio = 1;//对话框的宽度的比例
    /**
     * A fraction of availableHeight: 0 wraps, exactly 1 matches the parent, and other values scale
     * it, e.g. 0.5 of 1800 px gives 900 px.
     */
    protected float heightRatio;//默认按照自身控件大小
    protected boolean cancelOnTouchOutside = true;

    protected Animation showAnimation;
    protected Animation dismissAnimation;
    protected long animDuration = 300;

    /**
     * Set and cleared by the animation listeners; while either flag is true, input is blocked.
     */
    protected boolean animatingIn;//是否正在弹出动画
    protected boolean animatingOut;//是否正在隐藏动画

    protected LinearLayout rootLayout;//对话框的根布局
    protected LinearLayout dialogLayout;
    protected float availableHeight;//屏幕有效高度,去除状态栏后的高度
    protected DisplayMetrics screenMetrics;

    public void setAnimDuration(long animDuration) {
        this.animDuration = animDuration;
    }

    //如果默认不想使用WrapContent样式
    public BaseCustomDialog(Context context, boolean wrapContent) {
        // wrapContent is assigned after the delegated constructor, but it is only read in onCreate
        // and showAtLocation, which run later.
        this(context);
        this.wrapContent = wrapContent;
    }

    public BaseCustomDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, which happens later in onCreate.
        initWindow();
        this.context = context;
    }

    private void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public abstract View createContentView(ViewGroup container);

    @Override
    public void show() {
        super.show();
    }

    public void showWithWindowAnimation(int animationRes) {
        getWindow().setWindowAnimations(animationRes);
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //1.获取屏幕及对话框高度，设置根布局
        screenMetrics = context.getResources().getDisplayMetrics();
        // Screen height minus the status bar; it sizes the root when not wrapping and is the base
        // for heightRatio.
        availableHeight = screenMetrics.heightPixels - StatusBarUtils.getStatusBarHeight(context);
        rootLayout = new LinearLayout(context);
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        rootLayout.setGravity(Gravity.CENTER);
        //2.子类实现具体的布局
        dialogLayout = new LinearLayout(context);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);

        dialogLayout.setBackgroundColor(Color.TRANSPARENT);
        // The returned view is attached by the next line, so it must not already have a parent, or
        // addView throws.
        View dialogV = createContentView(dialogLayout);
        dialogLayout.addView(dialogV);

        // These are starting params only; onAttachedToWindow replaces them with the ratio-derived
        // size.
        ViewGroup.LayoutParams dialogLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        rootLayout.addView(dialogLayout, dialogLayoutParams);
        //外层根布局，应用自己的Dialog为逻辑根布局
        if (wrapContent) {
            setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            setContentView(rootLayout, new ViewGroup.LayoutParams(screenMetrics.widthPixels, (int) availableHeight));
        }

        //4.对话框监听函数
        setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    /**
     * 子类实现时用于设置颜色、文字等等
     */
    public abstract void onLayoutReady();

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 设置对话框大小并开始弹出动画
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // onCreate has already run by now, so the views from createContentView exist when
        // subclasses fill them in.
        onLayoutReady();

        int w = (widthRatio == 0) ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (screenMetrics.widthPixels * widthRatio);
        int h;
        // Exact float comparison: only precisely 0 or 1 selects the special cases.
        if (heightRatio == 0) {
            h = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (heightRatio == 1) {
            h = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            h = (int) (availableHeight * heightRatio);
        }

        dialogLayout.setGravity(Gravity.CENTER);
        dialogLayout.setLayoutParams(new LinearLayout.LayoutParams(w, h));
        startShowAnimation();
    }

    public void startShowAnimation() {
        if (showAnimation != null) {
            showAnimation.setDuration(animDuration);
            showAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animatingIn = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animatingIn = false;
                }
            });
            // Only dialogLayout is animated, so the dim behind the window appears at once.
            dialogLayout.startAnimation(showAnimation);
        }
    }

    @Override
    public void dismiss() {
        startDismissAnimation();
    }

    /**
     * 隐藏动画
     */
    protected void startDismissAnimation() {
        if (dismissAnimation != null) {
            dismissAnimation.setDuration(animDuration);
            dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animatingOut = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animatingOut = false;
                    // The real dismissal happens only after the exit animation has finished.
                    dismissDialog();
                }
            });
            dialogLayout.startAnimation(dismissAnimation);
        } else {
            dismissDialog();
        }
    }

    //真正的执行隐藏，有隐藏动画时由动画执行完毕后调用
    public void dismissDialog() {
        // Bypasses the animation path by going straight to Dialog's own dismissal.
        super.dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * @param gravity            窗口的Gravity
     * @param x                  x轴偏移
     * @param y                  y轴偏移
     */
    public void showAtLocation(int gravity, int x, int y) {
        // Gravity and offsets apply only in wrap-content mode; a full-screen root has nowhere to
        // move.
        if (wrapContent) {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(gravity);
            lp.x = x;
            lp.y = y;
        }
        show();
    }

    public void showAt(int x, int y) {
        // x and y are measured from the window's top-left corner.
        showAtLocation(Gravity.TOP | Gravity.LEFT, x, y);
    }

    /**
     * 设置对话框的宽度百分比，若为0，则宽度为自己的wrap content
     */
    public T setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
        // Unchecked cast that relies on T being the concrete subclass.
        return (T) this;
    }

    public T setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
        return (T) this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Consumes every touch during an animation, so taps cannot cancel or restart the dialog
        // mid-slide.
        if (animatingOut || animatingIn) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        if (!animatingOut && !animatingIn) {
            super.onBackPressed();
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancelOnTouchOutside) {
        // Stores the flag so that onCreate re-applies the same value.
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        super.setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

}
