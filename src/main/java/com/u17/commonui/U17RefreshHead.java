/*
 * Serves as the header of a PtrFrameLayout pull-to-refresh and changes its icon and caption as the
 * PtrUIHandler callbacks arrive. While the user pulls, onUIPositionChange switches between a
 * default and a "change" icon whenever the pull crosses the refresh offset. onUIRefreshBegin
 * starts a looping animation and sets isRefreshing, which stops those icon swaps until
 * onUIRefreshComplete or onUIReset clears it. The animation is either the anim_u17_refresh
 * AnimationDrawable or, when useValueAnimator is true, a ValueAnimator that cycles through
 * animFrames. That animator is created only in setRecyclerView, so setRecyclerView must run before
 * any refresh callback in that mode.
 */
package com.u17.commonui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import util.AppUtil;
import com.u17.utils.LogUtils;

import com.u17.configs.AppConfig;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;

/**
 *
 * 下拉刷新头
 */

public class U17RefreshHead extends FrameLayout implements PtrUIHandler {

    private static final String TAG = "U17RefreshHead";
    private static final boolean DEBUG = LogUtils.DEBUG;

    /**
     * Static, so it is shared by all headers; every instance's initViews rewrites it with 75dp in
     * pixels.
     */
    public static int headHeight = 0;

    private View contentView;

    private ImageView staticImageView;

    private TextView textView;

    private AnimationDrawable animationDrawable;

    private RecyclerView recyclerView;
    private ValueAnimator animator;
    private boolean isRefreshing = false;

    /** 如果使用ValueAnimator则有以下image替代AnimationDrawable */
    private int[] animFrames = {R.mipmap.icon_u17_refresh_anim_1, R.mipmap.icon_u17_refresh_anim_2, R.mipmap.icon_u17_refresh_anim_3, R.mipmap.icon_u17_refresh_anim_4};

    /**
     * Read by setRecyclerView and by every refresh callback. Subclasses set it in their initViews
     * override so it is in place before any of those run.
     */
    protected boolean useValueAnimator = false;

    public U17RefreshHead(Context context) {
        this(context, null);
    }

    public U17RefreshHead(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public U17RefreshHead(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    protected void initViews(Context context){
        headHeight = AppUtil.dpToPx(AppConfig.getContext(),75f);
        contentView = LayoutInflater.from(context).inflate(R.layout.u17_new_refresh_head,this,true);
        staticImageView = ((ImageView) contentView.findViewById(R.id.refresh_head_static_image));
        textView = ((TextView) contentView.findViewById(R.id.refresh_head_text));
        animationDrawable = ((AnimationDrawable)getResources().getDrawable(R.drawable.anim_u17_refresh));
    }

    public void setRecyclerView(RecyclerView recyclerView){
        this.recyclerView = recyclerView;

        if(useValueAnimator && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            // The range 0 to 599 over 60000 ms with a linear interpolator gives about 10 values
            // per second. Each value modulo the 4 frames picks a frame (for example 413 % 4 = 1),
            // so each frame shows for about 100 ms and the cycle repeats 2.5 times a second.
            animator = ValueAnimator.ofInt(0,599);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                private int lastFrame = -1;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
                        return;
                    }
                    int value = (Integer) animation.getAnimatedValue() % animFrames.length;
                    // lastFrame skips redundant background changes when several updates land on
                    // the same frame. The recycler view is invalidated so the header redraws
                    // inside it.
                    if(value != lastFrame) {
                        lastFrame = value;
                        staticImageView.setBackgroundResource(animFrames[value]);
                        U17RefreshHead.this.recyclerView.invalidate();
                    }
                }
            });
            animator.setDuration(6*10000);
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        if (DEBUG) {
            Log.d("***>", "onUIReset...");
        }
        staticImageView.setBackgroundResource(R.mipmap.icon_u17_refresh_default);
        textView.setText("松开，松开");
        if (useValueAnimator && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            animator.cancel();
        }
        isRefreshing = false;
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        if (DEBUG) {
            Log.d("***>", "onUIRefreshPrepare...");
        }
        staticImageView.setBackgroundResource(R.mipmap.icon_u17_refresh_default);
        textView.setText("松开，松开");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        Log.d("***>", "onUIRefreshBegin...");

        textView.setText("一起摇摆");

        // In AnimationDrawable mode the drawable is set as the background and started only if it
        // is not already running, so repeated begin calls do not restart it.
        if(!useValueAnimator){
            staticImageView.setBackgroundDrawable(animationDrawable);
            if(animationDrawable != null && !animationDrawable.isRunning()){
                animationDrawable.start();
            }
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                animator.start();
            }
        }
        isRefreshing = true;
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        if (DEBUG) {
            Log.d("***>", "onUIRefreshComplete...");
        }
        reset();
        isRefreshing = false;
    }

    public void reset(){
        textView.setText("     ");
        if(!useValueAnimator){
            // Only a running animation is stopped, but the default icon is restored either way.
            // The ValueAnimator branch cancels the animator and leaves the last frame showing.
            if(animationDrawable != null && animationDrawable.isRunning()){
                animationDrawable.stop();
                staticImageView.clearAnimation();
            }
            staticImageView.setBackgroundResource(R.mipmap.icon_u17_refresh_default);
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                animator.cancel();
            }
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        //只有在没有刷新的时候才修改背景
        if (!isRefreshing) {
            final int mOffsetToRefresh = frame.getOffsetToRefresh();
            final int currentPos = ptrIndicator.getCurrentPosY();
            final int lastPos = ptrIndicator.getLastPosY();
            // Acts only on the move that crosses the refresh offset. With an offset of 150, going
            // from 140 to 160 shows the change icon and going from 160 back to 140 restores the
            // default. Moves that stay on one side change nothing.
            if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
                staticImageView.setBackgroundResource(R.mipmap.icon_u17_refresh_default);
            } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
                staticImageView.setBackgroundResource(R.mipmap.icon_u17_refresh_change);
            }
        }

    }
}
