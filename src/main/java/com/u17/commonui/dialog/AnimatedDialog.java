/*
 * A base dialog that builds its own layout: a transparent root LinearLayout centres a vertical
 * content layout, and that content layout holds the view a subclass returns from
 * createContentView. When the dialog attaches to its window, initViews runs first, then the
 * content is sized from widthRatio and heightRatio, and then the optional enter animation plays.
 * dismiss plays the optional exit animation first, and the window closes only in that animation's
 * end callback, through dismissDialog. While either animation runs, touches and back presses are
 * swallowed. The self-typed parameter T lets the setters chain while returning the subclass type.
 */
package com.u17.commonui.dialog;

import android.app.Activity;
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

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.utils.StatusBarUtils;

public abstract class AnimatedDialog<T extends AnimatedDialog<T>> extends Dialog {

    protected Context context;
    protected LinearLayout rootLayout;
    protected LinearLayout contentLayout;
    /**
     * True wraps the root to its content; false makes it full width and maxHeight tall.
     */
    private boolean wrapContent = true;
    protected boolean canceledOnTouchOutside = true;//点击外部是否关闭
    protected boolean isHideAnimating;//隐藏动画是否正在进行
    protected boolean isShowAnimating;//显示动画是否正在进行
    protected Animation enterAnimation;//进场动画
    protected Animation exitAnimation;//退场动画
    protected float widthRatio = 1.00f;//对话框宽度比例
    /**
     * 0 means wrap content, exactly 1 means MATCH_PARENT, and any other value is a fraction of
     * maxHeight.
     */
    protected float heightRatio;//对话框高度比例
    protected long animDuration = 300;
    /**
     * Screen height less the status bar, computed in onCreate.
     */
    protected float maxHeight;
    protected DisplayMetrics displayMetrics;

    public void setAnimDuration(long animDuration) {
        this.animDuration = animDuration;
    }

    public AnimatedDialog(Context context) {
        super(context);
        // requestWindowFeature must run before any content is set, so initWindow runs in the
        // constructor.
        initWindow();
        this.context = context;
    }

    public AnimatedDialog(Context context, boolean wrapContent) {
        this(context);
        // This is set after the delegated constructor and before onCreate reads it.
        this.wrapContent = wrapContent;
    }

    private void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the content visible over the dimmed screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void show() {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }
        super.show();
        VdsAgent.showDialog(this);

    }

    public void showWithAnimation(int animRes) {
        // The window animation must be set before show to apply to this showing.
        getWindow().setWindowAnimations(animRes);
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        displayMetrics = context.getResources().getDisplayMetrics();
        // Example: a 1920 px display with a 60 px status bar gives 1680.
        maxHeight = displayMetrics.heightPixels - StatusBarUtils.getStatusBarHeight(context);

        rootLayout = new LinearLayout(context);
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        rootLayout.setGravity(Gravity.CENTER);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.TRANSPARENT);

        // The returned view must not already have a parent, or addView throws; contentLayout is
        // passed only for reference.
        contentLayout.addView(createContentView(contentLayout));
        rootLayout.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (wrapContent) {
            setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) maxHeight));
        }
        // Reapplies the field, which the override below keeps in step with any earlier call.
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public abstract View createContentView(ViewGroup contentLayout);

    public abstract void initViews();

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initViews runs on every attach, before sizing, so the views exist when the layout params
        // change.
        initViews();

        int dialogWidth = 0;
        int dialogHeight = 0;
        // Width 0 wraps the content, but 1 gives widthPixels in pixels rather than MATCH_PARENT:
        // at 1080 px, 0.8 gives 864; a heightRatio of 0.5 with a maxHeight of 1680 gives 840.
        if (widthRatio == 0) {
            dialogWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            dialogWidth = (int) (displayMetrics.widthPixels * widthRatio);
        }
        if (heightRatio == 0) {
            dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            if (heightRatio == 1) {
                dialogHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                dialogHeight = (int) (maxHeight * heightRatio);
            }
        }

        contentLayout.setGravity(Gravity.CENTER);
        // LinearLayout params are used because rootLayout is the parent.
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(dialogWidth, dialogHeight));
        startEnterAnimation();
    }

    public void startEnterAnimation() {
        if (enterAnimation != null) {
            // animDuration overwrites any duration the animation already had, each time it starts.
            enterAnimation.setDuration(animDuration);
            enterAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isShowAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isShowAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            contentLayout.startAnimation(enterAnimation);
        }
    }

    @Override
    public void dismiss() {
        // dismiss never closes directly; a subclass that needs an immediate close calls
        // dismissDialog.
        startExitAnimation();
    }

    protected void startExitAnimation() {
        if (exitAnimation != null) {
            exitAnimation.setDuration(animDuration);
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isHideAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isHideAnimating = false;
                    // The window is closed only here, after the exit animation has finished.
                    dismissDialog();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            contentLayout.startAnimation(exitAnimation);
        } else {
            dismissDialog();
        }
    }

    public void dismissDialog() {
        // If the Activity is already finishing, the dialog is left as it is.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }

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

    public void showAtLocation(int gravity, int x, int y) {
        // Gravity and offsets are written only when wrapContent is true; a full-size root ignores
        // them and simply shows.
        if (wrapContent) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(gravity);
            params.x = x;
            params.y = y;
        }
        show();
    }

    public void showAtTopLeft(int x, int y) {
        showAtLocation(Gravity.LEFT | Gravity.TOP, x, y);
    }

    public T setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
        // An unchecked cast that holds only when the subclass passes itself as T.
        return (T) this;
    }

    public T setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
        return (T) this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the event, so nothing is clicked in the middle of an animation.
        if (isHideAnimating || isShowAnimating) {
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        if (isHideAnimating || isShowAnimating) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        // Stored so that onCreate can apply it again when it builds the layout.
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        super.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }
}
