/*
 * Holds exactly two children, each sized to this layout, with the second laid out one full height
 * below the first. It switches between them by animating both children's translationY together. A
 * click on the layout, showTopView and showBottomView all go through animateToState. That method
 * ignores a request for the current state, cancels running animations, starts both 500 ms
 * translations and tells the click listener at once. currentState changes only when the top view's
 * animation ends, which is also when the animation listener hears of the end. The children are
 * captured in onFinishInflate, so the layout must come from XML inflation before it is measured.
 */
package com.u17.comic.phone.custom_ui;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 实现原理: 顶部和底部两个View, 点击时两个View一起上下平移切换
 */
public class TwoViewScrollLayout extends ViewGroup {
    public static final int STATE_TOP = 0;
    public static final int STATE_BOTTOM = 1;

    /**
     * Duration in milliseconds for both children's translation.
     */
    public static final long ANIMATION_DURATION = 500;

    /**
     * Updated only in the top animator's end callback, so during an animation it still holds the
     * state being left.
     */
    private int currentState = STATE_TOP;
    private View topView;
    private View bottomView;

    private AccelerateDecelerateInterpolator interpolator;

    private OnTopAndBottomClickListener topAndBottomClickListener;

    private ViewPropertyAnimator topAnimator;
    private ViewPropertyAnimator bottomAnimator;

    private OnViewAnimationListener viewAnimationListener;


    public void showBottomView() {
        animateToState(STATE_BOTTOM);
    }

    public void showTopView() {
        animateToState(STATE_TOP);
    }

    /**
     * True between the top animator's start and end callbacks.
     */
    private boolean animating = false;

    /**
     * Toggles to the opposite state. Because currentState lags, a click during a top-to-bottom
     * animation asks for the bottom again, which cancels that animation and restarts it toward the
     * same position.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            if (currentState == STATE_TOP) {
                animateToState(STATE_BOTTOM);
            } else {
                animateToState(STATE_TOP);
            }
        }
    };

    public TwoViewScrollLayout(Context context) {
        super(context);
    }

    public TwoViewScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoViewScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children without their own params fill the layout; onLayout does not apply margins.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new ViewGroup.MarginLayoutParams(p);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec sizes whatever their mode, so both children and this view get exactly the
        // size the parent offers; under UNSPECIFIED this may be 0.
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(specWidth, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(specHeight, MeasureSpec.EXACTLY);
        topView.measure(childWidth, childHeight);
        bottomView.measure(childWidth, childHeight);
        setMeasuredDimension(specWidth, specHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The bottom child sits just below the visible area: with a height of 400 it occupies y
        // 400 to 800, and a translationY of -400 brings it into view.
        topView.layout(0, 0, getWidth(), getHeight());
        bottomView.layout(0, getHeight(), getWidth(), getHeight() * 2);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child 0 becomes the top view and child 1 the bottom view, so any other child count is
        // rejected.
        if (getChildCount() != 2) {
            throw new RuntimeException("TwoViewScrollLayout 只能有两个子View");
        }
        topView = getChildAt(0);
        bottomView = getChildAt(1);
        interpolator = new AccelerateDecelerateInterpolator();
        // The whole layout is the click target, so a tap anywhere toggles.
        setOnClickListener(clickListener);
    }

    private void animateToState(int state) {

        if (state == currentState) {
            return;
        }

        if (currentState == STATE_TOP) {

            // 隐藏顶部View, 显示底部View
            if (topAnimator != null && bottomAnimator != null) {
                // Stops the previous translations so the new ones start from wherever the children
                // currently are.
                topAnimator.cancel();
                bottomAnimator.cancel();
            }
            // 隐藏顶部View的Animator
            topAnimator = topView.animate();

            // Only the top animator carries a listener, so state changes and callbacks follow the
            // top view while the bottom view moves in step with it.
            topAnimator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (viewAnimationListener != null) {
                        viewAnimationListener.onToBottomStart();
                    }
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    currentState = STATE_BOTTOM;
                    if (viewAnimationListener != null) {
                        viewAnimationListener.onToBottomEnd();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            // Moves the top view up by one full height, out of view.
            topAnimator.setDuration(ANIMATION_DURATION)
                    .setInterpolator(interpolator)
                    .translationY(-getHeight())
                    .start();

            // Same distance, duration and interpolator, so the bottom view rises into the space
            // the top view leaves.
            bottomAnimator = bottomView.animate();

            // 显示底部View的Animator
            bottomAnimator.setDuration(ANIMATION_DURATION)
                    .setInterpolator(interpolator)
                    .translationY(-getHeight())
                    .start();

            // Fired when the switch starts, before the animation ends and before currentState
            // changes.
            if (topAndBottomClickListener != null) {
                topAndBottomClickListener.onToBottom();
            }
        } else {

            // 显示顶部View, 隐藏底部View
            if (topAnimator != null && bottomAnimator != null) {
                topAnimator.cancel();
                bottomAnimator.cancel();
            }

            // 显示顶部View的Animator
            topAnimator = topView.animate();

            topAnimator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (viewAnimationListener != null) {
                        viewAnimationListener.onToTopStart();
                    }
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    currentState = STATE_TOP;
                    if (viewAnimationListener != null) {
                        viewAnimationListener.onToTopEnd();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            // A translation of 0 returns both children to their laid-out positions.
            topAnimator.setDuration(ANIMATION_DURATION)
                    .setInterpolator(interpolator)
                    .translationY(0)
                    .start();

            bottomAnimator = bottomView.animate();

            // 隐藏底部View的Animator
            bottomAnimator.setDuration(ANIMATION_DURATION)
                    .setInterpolator(interpolator)
                    .translationY(0)
                    .start();

            if (topAndBottomClickListener != null) {
                topAndBottomClickListener.onToTop();
            }
        }
    }

    public void removeOnViewAnimationListener() {
        this.viewAnimationListener = null;
    }

    public void setOnViewAnimationListener(OnViewAnimationListener mOnViewAnimationListener) {
        this.viewAnimationListener = mOnViewAnimationListener;
    }

    public void setOnTopAndBottomClickListener(OnTopAndBottomClickListener onTopAndBottomClickListener) {
        this.topAndBottomClickListener = onTopAndBottomClickListener;
    }

    public interface OnViewAnimationListener {
        void onToBottomStart();

        void onToBottomEnd();

        void onToTopStart();

        void onToTopEnd();

    }

    /**
     * Called when a switch is requested, not when it finishes.
     */
    public interface OnTopAndBottomClickListener {
        void onToBottom();

        void onToTop();
    }
}
