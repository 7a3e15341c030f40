/*
 * Wraps an input widget and turns two things into callbacks: large height changes of this layout,
 * read as the soft keyboard opening or closing, and touches or back presses that should dismiss
 * the input. onSizeChanged records whether the keyboard is up in softInputShown.
 * dispatchTouchEvent reacts only while that flag or dispatchSwitch is set, dispatchKeyEvent only
 * while dispatchSwitch is set, and both clear dispatchSwitch once the outside listener has been
 * told. setView must be called before such touches arrive, since the touch check reads the
 * widget's on-screen rectangle.
 */
package com.u17.phone.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.u17.comic.phone.R;
import com.u17.phone.U17Comic;

/**
 * 输入框顶部的view，监听软键盘的弹出和收起以及输入框外部的点击
 *
 */
public class InputWidgetTopView extends LinearLayout {

    public final String tag = InputWidgetTopView.class.getSimpleName();

    private InputWidget inputWidget;

    public InputWidgetTopView(Context context) {
        super(context);
    }

    public InputWidgetTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public InputWidgetTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.setPressed(true);
        this.setClickable(true);
    }

    public void setView(InputWidget inputWidget) {
        this.inputWidget = inputWidget;
    }

    private OnSoftInputListener softInputListener;
    private boolean softInputShown = false;

    public interface OnSoftInputListener {

        public void onSoftInputShown();

        public void onSoftInputHidden();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (softInputListener != null) {
            // With a threshold of 100 px, a drop from 1800 to 1000 (800 px) counts as the keyboard
            // opening, while a drop to 1750 (50 px) is treated as neither opening nor closing.
            int checkDifference = getResources().getDimensionPixelSize(R.dimen.soft_input_hide_show_check);
            // 高度变化正好等于两个高度之差时不算作键盘的弹出或收起
            //键盘弹起
            if (h + checkDifference < oldh && oldh - h != Math.abs(U17Comic.screenHeight - U17Comic.displayHeight)) {
                softInputShown = true;
                softInputListener.onSoftInputShown();
            }
            //键盘收起
            else if (h - checkDifference > oldh && h - oldh != Math.abs(U17Comic.screenHeight - U17Comic.displayHeight)) {
                softInputShown = false;
                softInputListener.onSoftInputHidden();
            }
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public void setOnSoftInputOpenListener(OnSoftInputListener listener) {
        softInputListener = listener;
    }

    public interface OnClickOutsideListener {

        public void onOutsideClick();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children always receive the event first; the returned value only reports whether a down
        // landed outside the input widget.
        super.dispatchTouchEvent(ev);
        boolean rtn = false;
        if (ev != null && (dispatchSwitch || softInputShown)) {
            Rect rect = new Rect();
            int x = (int) ev.getRawX();
            int y = (int) ev.getRawY();
            inputWidget.getGlobalVisibleRect(rect);
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 按下的位置在输入框外部时通知监听器并消费事件
                    if (!rect.contains(x, y)) {
                        if (clickOutsideListener != null) {
                            clickOutsideListener.onOutsideClick();
                            // Clearing the switch means later touches are watched only while the
                            // keyboard is still marked as shown.
                            dispatchSwitch = false;
                        }
                        // The outside down is reported as consumed even when no listener is set,
                        // though the switch then stays on.
                        rtn = true;

                    }
                default:
                    break;
            }
        }
        return rtn;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        boolean rtn = false;
        if (!dispatchSwitch)
            rtn = super.dispatchKeyEvent(ev);
        else {
            // Only the key code is checked, so the back key's down event fires the listener and
            // clears the switch, and its matching up event then takes the normal path.
            if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (clickOutsideListener != null) {
                    clickOutsideListener.onOutsideClick();
                    dispatchSwitch = false;
                    rtn = true;
                }
                else {
                    rtn = super.dispatchKeyEvent(ev);
                }
            }
            else {
                rtn = super.dispatchKeyEvent(ev);
            }
        }
        return rtn;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private OnClickOutsideListener clickOutsideListener;

    public void setOnClickOutsideListener(OnClickOutsideListener clickOutsideListener) {
        this.clickOutsideListener = clickOutsideListener;
    }
    private boolean dispatchSwitch;

    public void setDispatchSwitch(boolean dispatchSwitch) {
        this.dispatchSwitch = dispatchSwitch;
    }

    public void removeSelf() {
        ViewGroup viewGroup = (ViewGroup) this.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(this);
        }
    }

}
