/*
 * Customises the page-state container for the comic details screen with a loading view whose image
 * swings, and an error banner that has a retry label beside the message. The base class drives the
 * switch by calling updateStateViews with a state code. This override adds the view that fits that
 * state, then starts or stops the single animator kept in shakeAnimator. The animator also follows
 * the window: it is cancelled on detach and started again on attach, so it runs only while the
 * loading view is on screen.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import com.u17.comic.phone.R;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.configs.AppConfig;
import com.u17.utils.DensityUtils;

public class ComicDetailsPageStateLayout extends PageStateLayout {

    private ObjectAnimator shakeAnimator;

    public ComicDetailsPageStateLayout(Context context) {
        super(context);
    }

    public ComicDetailsPageStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ViewGroup getLoadingLayout() {
        // The inflated view is not attached here because attachToRoot is false; updateStateViews
        // adds it itself.
        return (ViewGroup) inflater.inflate(R.layout.layout_comic_detail_loading, this, false);
    }

    @Override
    protected ViewGroup createErrorLayout(int _status) {
        //重试按钮左右padding
        int spacL = DensityUtils.dip2px(getContext(), 15);
        //重试按钮底部padding
        int paBottom = DensityUtils.dip2px(getContext(), 1);
        // Full-size transparent root. Its touch listener below swallows every touch, so content
        // under the error banner cannot be scrolled or tapped.
        RelativeLayout parent = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        parent.setLayoutParams(pl);
        parent.setBackgroundColor(0x00000000);
        TextView errorTxt = new TextView(getContext());
        RelativeLayout.LayoutParams labelLayoutParams = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        errorTxt.setId(R.id.u17_default_error_text);
        errorTxt.setLayoutParams(labelLayoutParams);
        errorTxt.setBackgroundColor(getResources().getColor(R.color.color_ffc23e));
        errorTxt.setTextSize(15.0F);
        errorTxt.setTextColor(0xffffffff);
        // Top padding is the status bar height plus 10dp, so the message clears the status bar
        // when the page is drawn under it.
        errorTxt.setPadding(DensityUtils.dip2px(getContext(), 12), DensityUtils.getStatusBarHeight(getContext()) + DensityUtils.dip2px(getContext(), 10), 0, DensityUtils.dip2px(getContext(), 10));
        errorTxt.setText("糟糕内容加载失败了！");
        if (errorClickListener != null) {
            errorTxt.setOnClickListener(errorClickListener);
        }
        parent.addView(errorTxt);
        // Width of the message in pixels, used to place the retry label just after the text on the
        // same line.
        int txtWidth = (int) errorTxt.getPaint().measureText("糟糕内容加载失败了！");

        TextView retryTxt = new TextView(getContext());
        RelativeLayout.LayoutParams retryParam = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // Top and left margins mirror the banner's top padding and its 12dp left padding, so the
        // label lines up with the message; e.g. a 200px message with 12dp = 36px gives a left
        // margin of 236px.
        retryParam.topMargin=DensityUtils.getStatusBarHeight(getContext()) + DensityUtils.dip2px(getContext(), 10);
        retryParam.leftMargin=txtWidth+DensityUtils.dip2px(getContext(), 12);
        retryTxt.setLayoutParams(retryParam);
        retryTxt.setBackgroundResource(R.drawable.bg_comic_details_retry);
        retryTxt.setTextSize(15.0F);
        retryTxt.setPadding(spacL, 0, spacL, paBottom);
        retryTxt.setTextColor(0xffffffff);
        retryTxt.setText("重试");
        // The retry label has no listener of its own, so a tap on it reaches the banner
        // underneath, which handles it through errorClickListener when one is set.
        parent.addView(retryTxt);
        parent.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return parent;
    }

    @Override
    protected void updateStateViews(int _status) {
        switch (_status) {
            case STATE_HIDDEN:
                contentLayout.setVisibility(View.INVISIBLE);
                break;
            case STATE_LOADING: {
                // A new loading view is built and added on every call. If the image id is absent
                // from it, startShakeAnimation gets null, only cancels the old animator and leaves
                // shakeAnimator null.
                ViewGroup loadingLayout = getLoadingLayout();
                if (loadingLayout != null) {
                    this.addView(loadingLayout);
                    startShakeAnimation(loadingLayout.findViewById(R.id.comic_detail_loading_yaoguo));
                }
                break;
            }
            case STATE_EMPTY: {
                ViewGroup emptyLayout = getEmptyLayout();
                if (emptyLayout != null) {
                    this.addView(emptyLayout);
                    if (emptyClickListener != null) {
                        emptyLayout.setOnClickListener(emptyClickListener);
                    }
                }
                break;
            }
            case STATE_ERROR_MESSAGE:
            case STATE_ERROR:
            case STATE_NETWORK_ERROR: {
                ViewGroup errorLayout = createErrorLayout(_status);
                if (errorLayout != null) {
                    this.addView(errorLayout);
                }
                break;
            }
            case STATE_CONTENT:
                if (contentClickListener != null) {
                    contentLayout.setOnClickListener(contentClickListener);
                }
                break;
            default:
                break;
        }
        // Any state other than loading stops and drops the animator, so it cannot keep running on
        // a view that is no longer the current state.
        if (_status != STATE_LOADING && shakeAnimator != null) {
            shakeAnimator.cancel();
            shakeAnimator = null;
        }
    }


    /**
     * 开始摇动动画
     *
     * @param contentView 需要摇动的视图
     */
    private void startShakeAnimation(View contentView) {
        // Cancelling any earlier animator first means at most one shake runs at a time.
        if (shakeAnimator != null) {
            shakeAnimator.cancel();
            shakeAnimator = null;
        }
        if (contentView != null) {
            // One 500ms cycle swings 15 degrees each way and back to rest; linear timing with
            // infinite restart repeats it until it is cancelled.
            shakeAnimator = ObjectAnimator.ofFloat(contentView, "rotation", new float[]{0f, 15f, 0f, -15f, 0f});
            shakeAnimator.setInterpolator(new LinearInterpolator());
            shakeAnimator.setDuration(500);
            shakeAnimator.setRepeatMode(ValueAnimator.RESTART);
            shakeAnimator.setRepeatCount(ValueAnimator.INFINITE);
            //旋转中心
            contentView.setPivotX(DensityUtils.dip2px(AppConfig.getAppContext(), 25));
            contentView.setPivotY(DensityUtils.dip2px(AppConfig.getAppContext(), 68));
            shakeAnimator.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts a shake that was cancelled on detach, which is why onDetachedFromWindow cancels
        // the animator but keeps it.
        if (shakeAnimator != null && !shakeAnimator.isStarted()) {
            shakeAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (shakeAnimator != null) {
            shakeAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

}
