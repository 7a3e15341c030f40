/*
 * Draggable 60 dp text button, initially invisible, that positions itself by FrameLayout margins
 * derived from the screen size and the current orientation. getMoveValue fills the screen size
 * fields and the drag bounds for that orientation, and updateLayout reads the size fields, so init
 * runs getMoveValue first. While dragged, the button moves with layout() only as long as all four
 * edges stay inside the bounds, and it reports its centre to the listener. A completed drag
 * consumes the up event, so it does not also act as a click.
 */
package com.u17.phone.read.core.tucao;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.read.core.R;
import com.u17.utils.DensityUtils;

public class TucaoSwitchBtn extends android.support.v7.widget.AppCompatTextView {
    private int screenWidth, screenHeight;
    private OnMoveLocationListener moveListener;
    /**
     * Touch position at ACTION_DOWN, in the view's own coordinates.
     */
    private float mx, my;
    private float moveX, moveY;

    /**
     * Pixel limits in parent coordinates that the left, top, right and bottom edges must respect
     * during a drag.
     */
    private int minX, maxRight, minY, maxBottom;
    private int orientation;
    private boolean moved;

    private int mLeft;
    private int mTop;
    private int mRight;
    private int mBottom;

    private int dx;
    private int dy;

    private int newLeft;
    private int newTop;
    private int newRight;
    private int newBottom;

    public TucaoSwitchBtn(Context context) {
        this(context, null);
    }

    public TucaoSwitchBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TucaoSwitchBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        orientation = getContext().getResources().getConfiguration().orientation;
        // Must run before updateLayout below, which reads screenWidth and screenHeight.
        getMoveValue();

        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.bg_tucao_switch_btn);
        setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_1DDD8F));
        setTextSize(12);
        setVisibility(View.INVISIBLE);
        // The visibility change is mirrored to VdsAgent.
        VdsAgent.onSetViewVisibility(this, View.INVISIBLE);
        updateLayout();
    }

    public void updateLayout() {
        int mScreenWidth = screenWidth;
        int mScreenHeight = screenHeight;

        int orientation = this.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int temp = mScreenWidth;
            mScreenWidth = mScreenHeight;
            mScreenHeight = temp;
        }

        // Example: 60 dp is 180 px at 3x density.
        int widthHeight = DensityUtils.dp2px(getContext(), 60);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(widthHeight, widthHeight);

        // Integer division runs before the multiplication. Example with screenWidth 1920,
        // screenHeight 1080 in portrait and a 180 px button: left = 1080 / 3 * 2 - 90 = 630 and
        // top = 1920 / 2 - 90 = 870, so the button centre sits two thirds across and halfway down.
        int leftRightMargin = mScreenHeight / 3 * 2;
        int topBottomMargin = mScreenWidth / 2;

        int top = topBottomMargin - widthHeight / 2;
        int left = leftRightMargin - widthHeight / 2;
        params.topMargin = top;
        params.leftMargin = left;
        setLayoutParams(params);
    }

    public void setOrientation(int orientation) {
        // An unchanged orientation recomputes nothing.
        if (this.orientation != orientation) {
            this.orientation = orientation;
            updateLayout();
            getMoveValue();
        }
    }

    public void getMoveValue() {
        int mOrientation = orientation;
        // screenWidth and screenHeight are kept as in landscape (the long side as width), which
        // updateLayout and the bounds below expect, so in portrait the screen's sides are read
        // the other way round. Any orientation other than these two leaves every bound unchanged.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            screenWidth = DensityUtils.getScreenHeight(getContext());
            screenHeight = DensityUtils.getScreenWidth(getContext());

            // Example at 3x density in portrait with screenWidth 1920 and screenHeight 1080: minY
            // 150, maxBottom 1920 - 576 = 1344, minX 168, maxRight 1080 - 168 = 912.
            minY = DensityUtils.dp2px(getContext(), 50);
            maxBottom = screenWidth - DensityUtils.dp2px(getContext(), 192);

            minX = DensityUtils.dp2px(getContext(), 56);
            maxRight = screenHeight - DensityUtils.dp2px(getContext(), 56);
        } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = DensityUtils.getScreenWidth(getContext());
            screenHeight = DensityUtils.getScreenHeight(getContext());

            minY = DensityUtils.dp2px(getContext(), 50);
            // Landscape keeps the same top limit and uses a smaller bottom reserve (117 dp) and
            // different side reserves than portrait.
            maxBottom = screenHeight - DensityUtils.dp2px(getContext(), 117);

            minX = DensityUtils.dp2px(getContext(), 52);
            maxRight = screenWidth - DensityUtils.dp2px(getContext(), 92);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // mx and my are not updated during the move, because layout() shifts the view
                // under the finger and the touch point in view coordinates returns to roughly this
                // spot.
                mx = event.getX();
                my = event.getY();

                // Cleared on each new gesture so that a plain tap still reaches the click handling
                // on ACTION_UP.
                moved = false;

                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                moveY = event.getY();
                mLeft = getLeft();
                mTop = getTop();
                mRight = getRight();
                mBottom = getBottom();

                // Example: down at x 30, finger moves 10 px right, so the event reads x 40, dx is
                // 10, and the view is laid out 10 px further right.
                dx = (int) (moveX - mx);
                dy = (int) (moveY - my);

                if (dx != 0 || dy != 0) {
                    newLeft = mLeft + dx;
                    newTop = mTop + dy;
                    newRight = mRight + dx;
                    newBottom = mBottom + dy;

                    // The whole step is rejected if any edge would leave the bounds; it is not
                    // clamped to the edge.
                    if (newLeft >= minX && newTop >= minY && newRight <= maxRight && newBottom <= maxBottom) {
                        moved = true;
                        if (moveListener != null) {
                            // Reports the new centre in parent coordinates, computed from the
                            // current width and height.
                            moveListener.onPositionChanged(newLeft + getWidth() / 2, newTop + getHeight() / 2);
                        }
                        layout(newLeft, newTop, newRight, newBottom);
                    } else {
                        // out of the allowed area: let the default handling run
                        break;
                    }
                }

                // Also consumes moves that produce no whole-pixel change.
                return true;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                // After a drag the up event is consumed, so it does not trigger a click.
                if (moved) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setOnMoveLocationListener(OnMoveLocationListener moveListener) {
        this.moveListener = moveListener;
    }

    public interface OnMoveLocationListener {
        void onPositionChanged(int x, int y);
        void onDragStateChanged(boolean isStart);
    }
}
