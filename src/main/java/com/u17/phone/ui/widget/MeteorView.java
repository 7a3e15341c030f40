/*
 * Animates a row of small meteor images that slide diagonally and fade out at random intervals.
 * The attribute constructor reads count, delay range and auto-start, then createMeteors builds one
 * hidden, randomly scaled ImageView per meteor. MeteorHandler drives playback: each message's what
 * is a meteor index, it plays that meteor and reschedules itself, and the idle flag lets
 * stopMeteors silence messages already in flight. Losing window focus or detaching stops
 * everything.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.u17.comic.phone.R;

import java.util.Random;

/**
 * 启动页动画中用到的流星控件。
 *
 */
public class MeteorView extends LinearLayout {

    private AnimationSet animeSet = null;

    private static final int animationDuration = 2500;

    private int meteorCount = 4;
    private static final int defaultCount = 4;

    ImageView[] icons;

    private static final int defaultMaxDelay = 600;
    private static final int defaultMinDelay = 200;

    private int maxDelay = defaultMaxDelay;
    private int minDelay = defaultMinDelay;

    private boolean autoStart = false;

    boolean idle = true;

    public MeteorView(Context context) {
        super(context);
        createMeteors();
    }

    public MeteorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        createMeteors();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.meteor);
        // Attributes are read by indexes 0 to 3 of the meteor styleable; a count of zero or less
        // falls back to 4.
        this.meteorCount = array.getInt(0, defaultCount);
        if (this.meteorCount <= 0)
            this.meteorCount = defaultCount;

        this.maxDelay = array.getInt(1, defaultMaxDelay);
        this.minDelay = array.getInt(2, defaultMinDelay);
        // An empty or inverted range resets both bounds: maxDelay 300 with minDelay 500 becomes
        // 600 and 200.
        if (this.maxDelay <= this.minDelay) {
            this.maxDelay = defaultMaxDelay;
            this.minDelay = defaultMinDelay;
        }

        this.autoStart = array.getBoolean(3, false);

        array.recycle();
    }

    protected void createMeteors() {
        this.icons = new ImageView[this.meteorCount];
        Bitmap ball = BitmapFactory.decodeResource(getResources(), R.drawable.launch_pager_meteor_background_meteor);
        int ballWidth = ball.getWidth();
        int ballHeight = ball.getHeight();
        for (int i = 0; i < this.meteorCount; i++) {
            ImageView image = new ImageView(getContext());
            Matrix matrix = new Matrix();
            float scale = getFloatRandomNum();
            // Scale ends between 0.2 and about 0.33: a random 0.3 is raised to 0.6 and divided by
            // 3 to give 0.2.
            scale = Math.max(scale, 0.6f);
            scale /= 3;
            matrix.postScale(scale, scale);
            Bitmap scaledBall = Bitmap.createBitmap(ball, 0, 0, ballWidth, ballHeight, matrix, true);
            image.setImageBitmap(scaledBall);
            this.icons[i] = image;
            addView(image);
            image.setVisibility(INVISIBLE);
            if (this.autoStart) {
                this.idle = false;
                // The handler field is already set here because field initializers run before
                // constructor bodies; each meteor first appears after 0 to 3000 ms.
                this.handler.sendMessageDelayed(this.handler.obtainMessage(i), randomInt(0, 3000));
            }
        }
        ball.recycle();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (!hasWindowFocus) {
            stopMeteors();
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopMeteors();
        super.onDetachedFromWindow();
    }

    public void startMeteors() {
        this.idle = false;
        for (int i = 0; i < this.meteorCount; i++) {
            handler.sendMessageDelayed(handler.obtainMessage(i), randomInt(0, 3000));
        }
    }

    public void stopMeteors() {
        for (int i = 0; i < this.meteorCount; i++) {
            // Removing the pending messages for each index and setting idle together end the loop,
            // since the handler drops any message while idle.
            handler.removeMessages(i);
            ImageView imageView = this.icons[i];
            imageView.setVisibility(INVISIBLE);
        }
        this.idle = true;
    }

    public boolean isIdle() {
        return this.idle;
    }

    public int randomInt(int min, int max) {
        // Both bounds are inclusive, so randomInt(200, 600) yields 200 to 600; max must not be
        // below min.
        return (new Random().nextInt(max - min + 1) + min);
    }

    public float getFloatRandomNum() {
        return new Random().nextFloat();
    }

    private void buildAnimation(float fromX, float toX, float fromY, float toY) {
        TranslateAnimation translate = new TranslateAnimation(fromX, toX, fromY, toY);

        AlphaAnimation alpha = new AlphaAnimation(1, 0);

        animeSet = new AnimationSet(true);
        animeSet.addAnimation(translate);
        animeSet.addAnimation(alpha);
        animeSet.setDuration(animationDuration);
        // Fill-after keeps the meteor at its end point, fully transparent, until the next
        // animation starts.
        animeSet.setFillAfter(true);
    }

    public void setAnimationData(ImageView icon) {
        float delay = randomInt(minDelay, maxDelay);
        // The random value is both the start x and the end y offset, so with delay 400 the meteor
        // travels from (400, -50) to (-50, 400), toward the lower left.
        buildAnimation(delay, -50, -50, delay);
        if (icon != null) {
            icon.startAnimation(animeSet);
            if (!icon.isShown()) {
                icon.setVisibility(VISIBLE);
            }
        }
    }

    private Handler handler = new MeteorHandler(this);

    /**
     * 消息的what是流星的序号：播放该流星的动画，动画结束后隔一段随机时间再播
     */
    static class MeteorHandler extends Handler {
        private final MeteorView view;

        MeteorHandler(MeteorView view) {
            this.view = view;
        }

        @Override
        public void handleMessage(Message msg) {
            if (view.idle || msg.what < 0 || msg.what >= view.icons.length) {
                return;
            }
            view.setAnimationData(view.icons[msg.what]);
            // The next run is scheduled after the 2500 ms animation plus 0 to 3000 ms, so runs of
            // one meteor never overlap.
            sendMessageDelayed(obtainMessage(msg.what), animationDuration + view.randomInt(0, 3000));
        }
    }
}
