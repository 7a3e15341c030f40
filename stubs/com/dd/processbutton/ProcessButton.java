// Stand-in for android-process-button's base (com.dd.processbutton.ProcessButton), in the form this app uses for
// its game download buttons: a Button that fills with progress (drawn by the subclass) and shows the download
// states download / downloading n% / paused / retry / install / open, each with its own background when
// setButtonStateRes gives them.
package com.dd.processbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public abstract class ProcessButton extends Button {

    private static final int STATE_NORMAL = 0;
    private static final int STATE_DOWNLOADING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_INSTALL = 3;

    /** Inset of the progress fill from the button's edges, in px. */
    protected int mInset;
    /** The button's measured width and height, in px. */
    protected int mWidth;
    protected int mHeight;

    private int mProgress;
    private final int mMaxProgress = 100;
    private final GradientDrawable mProgressDrawable = new GradientDrawable();
    private int[] mStateRes;

    public ProcessButton(Context context) {
        this(context, null);
    }

    public ProcessButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public ProcessButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mProgressDrawable.setColor(0x5533B5E5);
        mInset = (int) context.getResources().getDisplayMetrics().density;
    }

    /** Draws the progress part; called while 0 < progress < max. */
    public abstract void drawProgress(Canvas canvas);

    public int getProgress() {
        return mProgress;
    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    public Drawable getProgressDrawable() {
        return mProgressDrawable;
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMaxProgress));
        invalidate();
    }

    /** Backgrounds for the states download, downloading, paused and install, in that order. */
    public void setButtonStateRes(int[] stateRes) {
        mStateRes = stateRes;
    }

    public void showNormal() {
        show(STATE_NORMAL, "下载", 0);
    }

    public void showDownloading() {
        showDownloading(0);
    }

    public void showDownloading(int percent) {
        show(STATE_DOWNLOADING, percent + "%", percent);
    }

    public void showPaused(int percent) {
        show(STATE_PAUSED, "继续", percent);
    }

    public void showError(int percent) {
        show(STATE_PAUSED, "重试", percent);
    }

    public void showInstall() {
        show(STATE_INSTALL, "安装", 0);
    }

    public void showOpen() {
        show(STATE_INSTALL, "打开", 0);
    }

    private void show(int state, String text, int progress) {
        if (mStateRes != null && state < mStateRes.length) {
            setBackgroundResource(mStateRes[state]);
        }
        setText(text);
        setProgress(progress);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mProgress > 0 && mProgress < mMaxProgress) {
            drawProgress(canvas);
        }
        super.onDraw(canvas);
    }
}
