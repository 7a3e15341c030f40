/*
 * A button that counts down seconds after being pressed, staying disabled and unclickable while
 * the count runs. startCountDown builds a new CountDownTimer from countDownMillis; its ticks and
 * finish write text only in MODE_DEFAULT, and finishing enables the button again. applyState
 * switches between that countdown display and a fixed custom text. stopCountDown and detaching
 * from the window cancel the timer and restore the finish text.
 */
package com.u17.commonui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class U17CountDownButton extends AppCompatButton {

    /**
     * 默认的倒计时模式
     */
    public static final int MODE_DEFAULT = 0;
    /**
     * 普通的字符
     */
    public static final int MODE_CUSTOM_TEXT = 1;
    /**
     * 倒计时步长
     */
    private static final long TICK_INTERVAL_MS = 1000;
    /**
     * 默认的倒计时时长
     */
    private static final long DEFAULT_COUNT_DOWN_MS = 60000;
    /**
     * 默认展示的文案
     */
    private static final String DEFAULT_FORMAT = "%d";
    /**
     * 倒计时格式器
     */
    private String countDownFormat = DEFAULT_FORMAT;
    /**
     * 倒计时结束后显示的文案
     */
    private String finishText;
    /**
     * 是否开启倒计时
     */
    private boolean enableCountDown = true;
    /**
     * 倒计时工具
     */
    private CountDownTimer countDownTimer;
    /**
     * 当前的模式
     */
    private int mode;
    /**
     * 倒计时时长（秒）
     */
    private long countDownMillis = DEFAULT_COUNT_DOWN_MS / TICK_INTERVAL_MS;
    /**
     * 点击事件
     */
    private View.OnClickListener clickListener;
    /**
     * True between startCountDown and the timer's finish or stopCountDown.
     */
    private boolean counting;

    /**
     * No timer is built here; startCountDown builds it when needed.
     */
    public U17CountDownButton(Context context) {
        super(context);
    }

    public U17CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public U17CountDownButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * getString gives null for an absent attribute, so countDownFormat and finishText can end up
     * null.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.U17CountDownButton);
        countDownFormat = typedArray.getString(R.styleable.U17CountDownButton_countDownFormat);
        finishText = typedArray.getString(R.styleable.U17CountDownButton_cdFinishText);
        if (typedArray.hasValue(R.styleable.U17CountDownButton_countDown)) {
            // The value is read in seconds and cast to int. Without the attribute, countDownMillis
            // keeps the default duration.
            countDownMillis = (int) typedArray.getFloat(R.styleable.U17CountDownButton_countDown, DEFAULT_COUNT_DOWN_MS);
        }
        enableCountDown = typedArray.getBoolean(R.styleable.U17CountDownButton_enableCountDown, true);
        // The TypedArray must be recycled after reading.
        typedArray.recycle();
    }

    private void buildTimer() {
        if (countDownTimer == null) {
            // The duration is fixed when the timer is built: 60 gives 60000 ms, ticking every 1000
            // ms. startCountDown rebuilds it, so setCount and setCountDown apply to the next start.
            countDownTimer = new CountDownTimer(countDownMillis * TICK_INTERVAL_MS, TICK_INTERVAL_MS) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // In custom-text mode the ticks keep running but leave the text alone; 59500
                    // ms left shows 59 followed by the fixed suffix.
                    if (mode == MODE_DEFAULT) {
                        U17CountDownButton.this.setText(millisUntilFinished / 1000 + "\u79d2\u540e\u91cd\u65b0\u83b7\u53d6");
                    }
                }

                @Override
                public void onFinish() {
                    // The count ends on its own; the button is enabled again only in default mode.
                    counting = false;
                    if (mode == MODE_DEFAULT) {
                        U17CountDownButton.this.setEnabled(true);
                        // An empty finishText keeps whatever text is showing.
                        U17CountDownButton.this.setText(TextUtils.isEmpty(finishText) ? U17CountDownButton.this.getText().toString() : finishText);
                    }
                }
            };
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        // Keeps the listener in clickListener as well as registering it.
        clickListener = l;
    }

    public void startCountDown() {
        // Disabled first, so the button cannot be pressed again while counting.
        setEnabled(false);
        if (countDownTimer != null) {
            // The old timer is cancelled and dropped, so buildTimer makes a new one with the
            // current duration.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        buildTimer();
        countDownTimer.start();
        counting = true;
    }

    public void setEnableCountDown(boolean enable) {
        enableCountDown = enable;
    }

    public void setCountDownFormat(String countDownFormat) {
        this.countDownFormat = countDownFormat;
    }

    /**
     * The value is in seconds: buildTimer multiplies it by 1000.
     */
    public void setCount(long countDownMillis) {
        this.countDownMillis = countDownMillis;
    }

    public boolean isCounting() {
        return counting;
    }

    /**
     * Also turns counting back on, like setEnableCountDown(true).
     */
    public void setCountDown(long countDwonMillis, String countDownFormat) {
        this.countDownMillis = countDwonMillis;
        this.countDownFormat = countDownFormat;
        setEnableCountDown(true);
    }

    public void setCDFinishText(String finishText) {
        this.finishText = finishText;
    }

    /**
     * Safe to call when no timer was ever built; counting is cleared either way.
     */
    public void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        counting = false;
        setText(TextUtils.isEmpty(finishText) ? getText().toString() : finishText);
        setEnabled(true);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Clickability follows the enabled state, so a disabled button ignores clicks.
        super.setEnabled(enabled);
        //加一层判断，保证在倒计时状态下不会被点击
        setClickable(enabled);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the timer before detaching, so no ticks arrive after the view leaves the window.
        stopCountDown();
        super.onDetachedFromWindow();
    }


    /**
     * 配置当前的显示状态
     *
     * @param state 状态类型（包括：默认显示状态和文字显示状态）
     */
    public void applyState(int state, String text) {
        // The mode is stored first, because the timer's callbacks check it.
        this.mode = state;
        if (state == MODE_CUSTOM_TEXT) {
            setEnabled(true);
            setText(text);
        } else {
            // Default mode while counting stays disabled; otherwise the button is enabled and
            // shows the finish text.
            if (counting) {
                setEnabled(false);
            } else {
                this.setEnabled(true);
                this.setText(TextUtils.isEmpty(finishText) ? getText().toString() : finishText);
            }
        }
    }
}
