/*
 * Slide-in/slide-out variant of the base dialog. The direction constant selects
 * TranslateAnimations that move the dialog layout by its own height from below or above into
 * place, and back out the same way. onStart pins the window and root to the matching screen edge
 * and applies the stored padding to the root. Any other direction value leaves both animations
 * null, so the dialog shows and dismisses without sliding, and the window gravity and root layout
 * are left unchanged.
 */
package com.u17.commonui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * 从底部或顶部滑入、滑出的对话框
 */
public abstract class BottomTopBaseCustomDialog<T extends BottomTopBaseCustomDialog<T>> extends BaseCustomDialog {

    public final static int SLIDE_BOTTOM = 1;
    public final static int SLIDE_TOP = 2;
    protected int paddingLeft;
    protected int paddingTop;
    protected int paddingRight;
    protected int paddingBottom;
    private int slideDirection;

    public BottomTopBaseCustomDialog(Context context, int slideDirection) {
        super(context);
        this.slideDirection = slideDirection;
        if (slideDirection == SLIDE_BOTTOM) {
            // Y goes from 1.0 to 0 of its own height, so the dialog starts one full height below
            // its resting place.
            showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            dismissAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
        } else if (slideDirection == SLIDE_TOP) {
            // Starts one full height above and slides down into place.
            showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            // Exits upward by its full height.
            dismissAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f);
        }
    }

    /**
     * Only stores the values; they reach the root at the next onStart, so call this before show.
     */
    public T setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        return (T) this;
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (slideDirection == SLIDE_BOTTOM) {
            // The root fills the window so that its BOTTOM gravity can push the content to the
            // edge.
            rootLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootLayout.setGravity(Gravity.BOTTOM);
            getWindow().setGravity(Gravity.BOTTOM);
        } else if (slideDirection == SLIDE_TOP) {
            rootLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootLayout.setGravity(Gravity.TOP);
            getWindow().setGravity(Gravity.TOP);
        }
        // Runs for every direction, so padding applies even when no slide direction was chosen.
        rootLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

    }

}
