/*
 * Full-screen guide overlay whose touch handling is set by four overridable switches. They decide
 * when a touch counts as a click, whether touches are consumed, whether the view is raised above
 * its siblings on attach, and whether it removes itself after the click. A click notifies the
 * listener and then, by default, posts removal from the parent.
 */
package com.u17.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.u17.utils.DensityUtils;

/**
 * 引导遮罩的基类：铺满屏幕，点击后通知 GuideClickListener。
 * 子类负责绘制引导图，并通过下面几个开关决定点击的处理方式。
 */
public abstract class BaseGuideView extends View {

    /** 屏幕宽高 */
    protected int screenWidth, screenHeight;

    /** 本View的宽高(onSizeChanged时更新) */
    protected int viewWidth, viewHeight;

    protected GuideClickListener guideClickListener;

    public interface GuideClickListener {
        void onGuideClick();
    }

    public BaseGuideView(Context context) {
        super(context);
        initScreenSize();
    }

    public BaseGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScreenSize();
    }

    public BaseGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScreenSize();
    }

    private void initScreenSize() {
        // Screen size is read once at construction, while the view size arrives later through
        // onSizeChanged.
        screenWidth = DensityUtils.getScreenWidth(getContext());
        screenHeight = DensityUtils.getScreenHeight(getContext());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 需要盖在菜单之上的引导放到父布局的最上层
        if (showOverMenu()) {
            // bringToFront moves this view to the top of its parent's children.
            bringToFront();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // 按下即算点击的引导(或不拦截触摸、收不到抬起事件的引导)在按下时回调，其余在抬起时回调
        boolean clickOnDown = dismissOnTouch() || !enableTouchIntercept();
        if ((clickOnDown && action == MotionEvent.ACTION_DOWN)
                || (!clickOnDown && action == MotionEvent.ACTION_UP)) {
            onGuideClick();
        }
        // Returning true consumes the whole gesture, so views underneath get none of it.
        return enableTouchIntercept();
    }

    private void onGuideClick() {
        if (guideClickListener != null) {
            guideClickListener.onGuideClick();
        }
        if (enableAutoDismiss()) {
            dismiss();
        }
    }

    /**
     * 从父布局移除引导
     */
    public void dismiss() {
        // Removal is posted rather than done at once, so it runs after the current touch dispatch
        // finishes instead of during it.
        post(new Runnable() {
            @Override
            public void run() {
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(BaseGuideView.this);
                }
            }
        });
    }

    public void setOnGuideClickListener(GuideClickListener guideClickListener) {
        this.guideClickListener = guideClickListener;
    }

    /** 是否一按下屏幕就算点击(否则需要完整的点击) */
    protected boolean dismissOnTouch() {
        return false;
    }

    /** 是否盖在菜单之上显示 */
    protected boolean showOverMenu() {
        return false;
    }

    /** 是否拦截触摸事件，不让下层的View收到 */
    protected boolean enableTouchIntercept() {
        return true;
    }

    /** 点击后是否自动从父布局移除 */
    protected boolean enableAutoDismiss() {
        return true;
    }
}
