/*
 * An AnimatedDialog that slides its content in from the bottom or top edge and back out the same
 * way. The constructor picks a pair of TranslateAnimations for the direction given. onStart
 * stretches the root layout, pins it and the window to that edge, and applies the stored padding.
 * Any other direction value leaves both animations null, so the dialog shows and hides without
 * sliding or edge gravity.
 */
package com.u17.commonui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * AnimatedDialog is extended as a raw type, so the inherited ratio setters return AnimatedDialog,
 * not T.
 */
public abstract class SlideDialog<T extends SlideDialog<T>> extends AnimatedDialog {

    protected int paddingLeft, paddingTop, paddingRight, paddingBottom;

    public final static int DIRECTION_BOTTOM = 1;
    public final static int DIRECTION_TOP = 2;
    private int direction;

    public SlideDialog(Context context, int direction) {
        super(context);
        this.direction = direction;
        if (direction == DIRECTION_BOTTOM) {
            // Y moves from one full own height below its place to 0 on entry, and back down on
            // exit.
            enterAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            exitAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        } else if (direction == DIRECTION_TOP) {
            // -1 starts the content one full height above its place, so it drops in from the top.
            enterAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
            exitAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        }
    }

    /**
     * The values are only stored here; onStart applies them, so call this before show.
     */
    public T setPadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
        return (T) this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (direction == DIRECTION_BOTTOM) {
            rootLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootLayout.setGravity(Gravity.BOTTOM);
            getWindow().setGravity(Gravity.BOTTOM);
        } else if (direction == DIRECTION_TOP) {
            rootLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootLayout.setGravity(Gravity.TOP);
            getWindow().setGravity(Gravity.TOP);
        }
        // Padding goes on the root, so the content sits inset from the edge it slides against.
        rootLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

}
