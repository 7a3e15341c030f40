/*
 * Holds a centred prompt text and a draggable shell view supplied by an OnBuildShellListener. The
 * listener builds the shell each time the layout is attached to a window. In MODE_SHELL the shell
 * is added at once. Otherwise it stays detached until the first touch, which places it under the
 * finger and removes the prompt. Later touches drag the shell by rewriting its margins, clamped to
 * this layout's bounds. The listener must be set before attach, or no shell is built.
 */
package com.u17.phone.read.core.danmu;

import android.content.Context;
import android.graphics.RectF;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.u17.read.core.R;

public class DraggableViewLayout extends FrameLayout {

    public static final int MODE_PROMPT = 100000;

    public static final int MODE_SHELL = 100001;

    private static final String TAG = "DraggableViewLayout";

    private static final int DRAG_SLOP = 10;


    private View shellView;

    private TextView promptView;

    private Context context;

    /**
     * Offset of the touch from the shell's top-left corner, taken on ACTION_DOWN so that the shell
     * keeps its grab point while it moves.
     */
    private float downX = 0f;

    private float downY = 0f;

    private boolean shellAttached;

    private int mode;

    private OnBuildShellListener shellListener;

    public DraggableViewLayout(Context context, int mode) {
        super(context);
        this.mode = mode;
        this.context = context;
        initViews();
    }

    /**
     * This constructor leaves mode at 0, which matches neither constant: the prompt is hidden and
     * the shell is added only on the first touch.
     */
    public DraggableViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public void setOnBuildShellListener(OnBuildShellListener shellListener) {
        this.shellListener = shellListener;
    }

    private void initViews() {

        promptView = new TextView(context);
        promptView.setText(R.string.tucao_prompt_txt);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        promptView.setLayoutParams(params);
        addView(promptView);
        // mode must already be set here, which is why the int constructor assigns it before
        // calling initViews.
        promptView.setVisibility(mode == MODE_PROMPT ? VISIBLE : GONE);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (null != shellListener) {
            shellView = shellListener.buildShell();
            if (mode == MODE_SHELL) {
                addView(shellView);
                shellAttached = true;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.d(TAG, "onLayout");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d(TAG, "onMeasure");
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "onSizeChanged");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int action = MotionEventCompat.getActionMasked(event);
        boolean handle = true;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "ACTION_DOWN" + ": x=" + x + " y = " + y);
                if (!shellAttached && null != shellView) {
                    moveViewWithinBounds(shellView, event.getX(), event.getY());
                    addView(shellView);
                    removeView(promptView);
                    shellAttached = true;
                    // Returning false for this down event means the rest of the gesture is not
                    // delivered here, so dragging starts only with the next touch.
                    handle = false;
                } else {
                    // For example, a touch at (150, 200) with the shell at left 100 and top 120
                    // gives an offset of (50, 80); a move to (180, 260) then places the shell at
                    // (130, 180).
                    downX = x - shellView.getLeft();
                    downY = y - shellView.getTop();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "ACTION_MOVE: x=" + x + " y = " + y);
                float moveX = x - downX;
                float moveY = y - downY;
                moveViewWithinBounds(shellView, moveX, moveY);
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return handle;
    }

    /**
     * Clamps the wanted top-left corner to the rectangle given by this layout's own left, top,
     * right and bottom. For example, with right 1080 and a view 200 wide, x 950 gives a right edge
     * of 1150, so x becomes 880. The left check runs first, so a view wider than the bounds keeps
     * its left edge at bounds.left.
     */
    private void moveViewWithinBounds(View view, float x, float y) {
        if (null != view) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (null != layoutParams) {
                RectF bounds = new RectF(getLeft(), getTop(), getRight(), getBottom());
                float right = x + view.getWidth();
                if (x < bounds.left) {
                    x += bounds.left - x;
                } else if (right > bounds.right) {
                    x += bounds.right - right;
                }
                float bottom = y + view.getHeight();
                if (y < bounds.top) {
                    y += bounds.top - y;
                } else if (bottom > bounds.bottom) {
                    y += bounds.bottom - bottom;
                }
                // The argument's static type is ViewGroup.LayoutParams, so only width and height
                // are copied. Gravity stays at its default, so the margins set here place the view
                // from the top-left.
                LayoutParams relayoutParams = new LayoutParams(layoutParams);
                relayoutParams.leftMargin = (int) x;
                relayoutParams.topMargin = (int) y;
                view.setLayoutParams(relayoutParams);
            }
        }
    }


    /**
     * Called from onAttachedToWindow on every attach; the returned view becomes the draggable
     * shell.
     */
    public interface OnBuildShellListener {

        View buildShell();

    }
}
